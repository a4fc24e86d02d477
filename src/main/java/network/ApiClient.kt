/*
 * Creates Retrofit services that convert JSON with Gson.
 */
package network

import config.ApiConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services from the URLs ApiConfig holds when they are asked for.
 */
object ApiClient {
    /**
     * A new Retrofit is built on every call, so a changed ApiConfig URL applies to the next
     * service; Retrofit rejects a base URL not ending in '/'.
     */
    private fun retrofit(baseUrl: String): Retrofit =
        Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()

    fun api(): ApiService = retrofit(ApiConfig.apiBaseUrl).create(ApiService::class.java)

    fun adminApi(): AdminApi = retrofit(ApiConfig.adminApiUrl).create(AdminApi::class.java)
}
