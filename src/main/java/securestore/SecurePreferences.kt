package securestore

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * The "secret_shared_prefs" file, keys and values encrypted under the master key.
 */
class SecurePreferences private constructor(preferences: SharedPreferences) : SharedPreferences by preferences {
    companion object {
        fun create(context: Context, masterKey: MasterKey) = SecurePreferences(
            EncryptedSharedPreferences.create(
                context,
                "secret_shared_prefs",
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        )
    }
}
