/*
 * Declares the app API's endpoints for Retrofit; each suspend call returns the decoded body or
 * throws on HTTP or network failure. Repositories wrap these calls in suspend lambdas and build
 * their bodies and headers.
 */
package network

import app.norravik.android.network.response.BookmarksResponse
import app.norravik.android.network.response.LoginResponse
import app.norravik.android.network.response.MessageResponse
import app.norravik.android.network.response.PostResponse
import app.norravik.android.network.response.TokenResponse
import app.norravik.android.network.response.UserData
import app.norravik.android.network.response.settingsResponse.SettingsResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The app API, under ApiConfig.apiBaseUrl.
 */
interface ApiService {
    @POST("login")
    suspend fun login(@Body params: Map<String, @JvmSuppressWildcards Any?>): LoginResponse

    @POST("register")
    suspend fun register(@Body body: Map<String, String>): MessageResponse

    @POST("verify")
    suspend fun verify(@Body body: Map<String, String>): MessageResponse

    @POST("forgot-password")
    suspend fun forgotPassword(@Body body: Map<String, String>): MessageResponse

    @GET("users/{id}")
    suspend fun userProfile(@Path("id") userId: String, @Header("Authorization") authorization: String): UserData

    @POST("token")
    suspend fun token(@Body body: Map<String, String?>): TokenResponse

    @GET("settings/{key}")
    suspend fun settings(@Path("key") key: String): SettingsResponse

    @GET("posts/{id}")
    suspend fun postDetails(@Path("id") postId: String, @Header("Authorization") authorization: String): PostResponse

    @POST("users/{id}/bookmarks/remove")
    suspend fun removeBookmark(@Path("id") userId: String, @Body body: Map<String, @JvmSuppressWildcards Any>): BookmarksResponse
}
