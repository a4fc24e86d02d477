// Stand-in for the device's AndroidKeyStore, which Robolectric lacks: a JCA provider of that name
// whose KeyStore and AES KeyGenerator keep their keys in memory. install() runs before the secure
// preferences are first made.
package keystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

class KeyStoreStandIn : Provider(NAME, "1.0", "In-memory AndroidKeyStore stand-in") {
    init {
        put("KeyStore.$NAME", Store::class.java.name)
        put("KeyGenerator.AES", AesGenerator::class.java.name)
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = if (alias in keys) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): java.util.Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var alias = ""
        private var size = 256
        private var random = SecureRandom()

        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(keySize: Int, random: SecureRandom?) {
            size = keySize
        }
        /**
         * Only the alias and size are read; purposes, block modes and padding are ignored, unlike
         * AndroidKeyStore, which enforces them when the key is used.
         */
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            val spec = params as KeyGenParameterSpec
            alias = spec.keystoreAlias
            if (spec.keySize > 0) size = spec.keySize
        }
        /**
         * A plain SecretKeySpec whose bytes getEncoded returns, unlike AndroidKeyStore keys, which
         * never expose their key material.
         */
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(size / 8).also { random.nextBytes(it) }, "AES").also { keys[alias] = it }
    }

    companion object {
        const val NAME = "AndroidKeyStore"
        /**
         * Keys are held in memory for this process only, unlike AndroidKeyStore, which keeps them
         * on the device across runs.
         */
        val keys: MutableMap<String, SecretKey> = Collections.synchronizedMap(HashMap())

        /**
         * Registers the provider, replacing one that another class loader registered.
         */
        fun install() {
            if (Security.getProvider(NAME)?.javaClass != KeyStoreStandIn::class.java) {
                Security.removeProvider(NAME)
                Security.addProvider(KeyStoreStandIn())
            }
        }
    }
}
