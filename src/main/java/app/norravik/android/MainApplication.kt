/*
 * Creates its EncryptedPreferences on the first getSecurePreferences call and returns that same
 * object on later calls.
 */
package app.norravik.android

import android.app.Application
import utils.EncryptedPreferences

class MainApplication : Application() {
    private var securePreferences: EncryptedPreferences? = null

    /**
     * The one EncryptedPreferences of the app, made when first asked for.
     */
    fun getSecurePreferences(): EncryptedPreferences =
        securePreferences ?: EncryptedPreferences(this).also { securePreferences = it }
}
