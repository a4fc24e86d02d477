/*
 * Holds mutable global endpoints and client credentials; ApiClient reads the URLs and tokenRequest
 * the credentials each time they run.
 */
package config

object ApiConfig {
    @JvmField
    var clientId: String? = ""

    @JvmField
    var clientSecret: String? = ""

    @JvmField
    var masterToken = ""

    @JvmField
    var apiBaseUrl = "https://custom.api.builder.example/api/"

    @JvmField
    var adminApiUrl = "https://admin.builder.example/api/"

    @JvmField
    var appBaseUrl = "https://app.builder.example/"
}
