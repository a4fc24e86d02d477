/*
 * A singleton whose one call clears the cached settings on the shared APIData instance, and does
 * nothing when there is no instance.
 */
package settings

import app.norravik.android.network.APIData

object SettingsChangeHandler {
    /**
     * Drops the cached settings, so the next settings load fetches them with the new credentials.
     */
    fun onSettingsChanged() {
        APIData.instance?.settingsResponse = null
    }
}
