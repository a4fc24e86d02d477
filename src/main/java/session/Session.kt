/*
 * Holds the process-wide token type and access token as static fields that Java can read directly.
 */
package session

object Session {
    @JvmField
    var tokenType = ""

    @JvmField
    var accessToken = ""
}
