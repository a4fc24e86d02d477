/*
 * Settings body; general1 holds the default language, and getImplementationVersion returns
 * implementation_version.
 */
package app.norravik.android.network.response.settingsResponse

data class SettingsResponse(val implementation_version: String?, val general1: General?) {
    fun getImplementationVersion(): String? = implementation_version
}

data class General(val default_language: String?)
