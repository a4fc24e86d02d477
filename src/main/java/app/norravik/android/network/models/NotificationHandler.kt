/*
 * Declares an empty class with no members or behavior.
 */
package app.norravik.android.network.models

class NotificationHandler
