/*
 * Holds the last settings response for the process; SplashRepository.settingsRequest fills it
 * through instance, and both stay null until a request succeeds.
 */
package app.norravik.android.network

import android.content.Context
import app.norravik.android.network.response.settingsResponse.SettingsResponse

/**
 * Holds the settings that the last successful settings request loaded.
 */
class APIData {
    @JvmField
    var settingsResponse: SettingsResponse? = null

    fun getSettings(context: Context): SettingsResponse? = settingsResponse

    companion object {
        @JvmField
        var instance: APIData? = null
    }
}
