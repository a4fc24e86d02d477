/*
 * Wraps an encrypted SharedPreferences file keyed by an AES256-GCM master key. The constructor
 * builds the store once, and a single editor is kept for all later writes. Every read and write
 * goes through nullable fields, so if construction failed the methods quietly do nothing or return
 * null.
 */
package utils

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.security.KeyStoreException
import javax.crypto.AEADBadTagException

class EncryptedPreferences(context:Context) {

    @JvmField
    var securePrefs : SharedPreferences? = null
    @JvmField
    var editor: SharedPreferences.Editor? = null
    init {
        try {
            securePrefs = buildSecurePrefs(context)
        } catch (e: Exception) {
            // Keystore failures, bad AEAD tags and an "Invalid key blob" cause are treated as an
            // unusable file. The file is deleted and rebuilt once, and a second failure escapes
            // the constructor. Any other exception is only printed, which leaves securePrefs and
            // editor null.
            val shouldRecreatePrefs = e is KeyStoreException || e is AEADBadTagException || hasInvalidKeyBlob(e)
            if (!shouldRecreatePrefs) {
                e.printStackTrace()
            } else {
                context.deleteSharedPreferences("secret_shared_prefs")
                securePrefs = buildSecurePrefs(context)
            }
        }

        editor = securePrefs?.edit()
    }

    private fun buildSecurePrefs(context : Context): SharedPreferences {
        val masterKeyBuilder = MasterKey.Builder(context)
        masterKeyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        val masterKey = masterKeyBuilder.build()

        return EncryptedSharedPreferences.create(
            context,
            "secret_shared_prefs",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    private fun hasInvalidKeyBlob(e: Exception): Boolean {
        val message = e.cause?.message
        // The match is case-sensitive and reads only the direct cause's message.
        return message != null && message.contains("Invalid key blob", false)
    }

    fun getSecureString(key: String?): String? {
        // A missing key yields an empty string, while a store that failed to build yields null.
        return securePrefs?.getString(key, "")
    }

    fun putString(key:String?,value:String?){
        editor?.putString(key,value)
        // Each write applies immediately and asynchronously through the shared editor.
        editor?.apply()
    }
    fun remove(key: String?){
        editor?.remove(key)
        editor?.apply()
    }
}
