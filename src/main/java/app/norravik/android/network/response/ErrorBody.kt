/*
 * Error body of a failed request: its message, or null.
 */
package app.norravik.android.network.response

data class ErrorBody(val message: String?)
