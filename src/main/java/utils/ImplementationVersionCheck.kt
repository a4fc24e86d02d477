/*
 * Decides whether the app runs a custom implementation from the settings response held by the
 * shared APIData instance. That instance is created if absent.
 */
package utils

import androidx.fragment.app.FragmentActivity
import app.norravik.android.network.APIData
import app.norravik.android.network.response.settingsResponse.SettingsResponse

class ImplementationVersionCheck(activity : FragmentActivity) {

    @JvmField
    var settingsResponse: SettingsResponse? = null

    fun isCustomImplementation() : Boolean {
        // The response is fetched once and cached. If APIData has none, the !! below throws.
        if (settingsResponse == null) {
            if (APIData.instance == null) {
                APIData.instance = APIData()
            }
            val apiData = APIData.instance
            settingsResponse = (apiData ?: APIData()).settingsResponse
        }
        val implementationVersion = settingsResponse!!.getImplementationVersion()
        // A missing version, or version "1", counts as not custom.
        return implementationVersion != null && implementationVersion != "1"
    }
}
