/*
 * Gson bodies for ApiService calls; property names are the JSON keys, so renaming one breaks its
 * mapping unless it gets a serialized name.
 */
package app.norravik.android.network.response

data class UserData(val user_id: String?, val email: String?, val name: String?, val phone: String?)

data class LoginResponse(val user: UserData?, val token: String?)

data class MessageResponse(val message: String?)

data class TokenResponse(val token_type: String, val access_token: String, val expires_in: Long)

data class PostResponse(val id: String?, val title: String?, val content: String?)

data class BookmarksResponse(val bookmarks: Map<String, List<String>>?)
