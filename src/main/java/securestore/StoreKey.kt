package securestore

import android.content.Context
import androidx.security.crypto.MasterKey

object StoreKey {
    class Builder(context: Context) {
        private val builder = MasterKey.Builder(context)

        fun applyDefaults() {
            builder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        }

        fun build(): MasterKey = builder.build()
    }
}
