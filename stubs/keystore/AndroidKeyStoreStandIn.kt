// Stand-in for the Android Keystore, which Robolectric lacks: a JCA provider named
// "AndroidKeyStore" that EncryptedSharedPreferences (MasterKeys and Tink) can use. It makes AES
// keys with the JDK and keeps them in memory under their aliases for the life of the process.
// The host's part of a run installs it (Security.addProvider) before the app starts.
package standin.keystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

class AndroidKeyStoreStandIn : Provider("AndroidKeyStore", "1.0", "In-memory stand-in for the Android Keystore") {
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", AesKeyGenerator::class.java.name)
    }

    companion object {
        private val keys = Collections.synchronizedMap(mutableMapOf<String, SecretKey>())
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = if (alias in keys) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) {
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = alias in keys
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = alias in keys
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Does nothing in this stub, whereas the Android Keystore throws
         * UnsupportedOperationException on store.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    class AesKeyGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun engineInit(random: SecureRandom?) = Unit
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) = Unit

        override fun engineGenerateKey(): SecretKey {
            val spec = checkNotNull(spec) { "init with a KeyGenParameterSpec first" }
            val generator = KeyGenerator.getInstance("AES")
            // Only keySize and keystoreAlias are read from the spec, and the result is a plain JDK
            // key whose bytes can be read. Purposes, block modes, padding and authentication rules
            // are ignored. The Android Keystore enforces those settings and never exposes key
            // material.
            generator.init(if (spec.keySize > 0) spec.keySize else 256)
            return generator.generateKey().also { keys[spec.keystoreAlias] = it }
        }
    }
}
