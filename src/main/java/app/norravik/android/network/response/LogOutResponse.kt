/*
 * Body of an admin logout response: its message, or null.
 */
package app.norravik.android.network.response

data class LogOutResponse(val message: String?)
