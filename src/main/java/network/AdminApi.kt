/*
 * Admin endpoints; logout returns the raw Response so callers can read status and error body, and
 * items returns one page.
 */
package network

import app.norravik.android.network.response.LogOutResponse
import app.norravik.android.network.response.AdminListResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * The admin API, under ApiConfig.adminApiUrl.
 */
interface AdminApi {
    @POST("logout")
    suspend fun logout(@HeaderMap headers: Map<String, String>): Response<LogOutResponse>

    @GET("items")
    suspend fun items(@QueryMap query: Map<String, String>): AdminListResponse
}
