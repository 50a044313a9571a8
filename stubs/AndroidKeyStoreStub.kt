// A stand-in for the Android keystore ("AndroidKeyStore" provider), which Robolectric lacks:
// an in-memory KeyStore plus an AES KeyGenerator that stores the keys it makes, enough for
// androidx.security-crypto's MasterKey and Tink's keystore client. The AES/GCM cipher itself
// comes from the JVM's normal providers.
package store.q05.remote.stubs

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object AndroidKeyStoreStub {
    private const val NAME = "AndroidKeyStore"

    /** Keys of every instance, shared JVM-wide like the provider itself. */
    private val keys: MutableMap<String, SecretKey> = Collections.synchronizedMap(LinkedHashMap())

    /** Registers the provider once per JVM; later calls do nothing. */
    @Synchronized
    fun install() {
        if (Security.getProvider(NAME) != null) return
        Security.addProvider(KeystoreProvider())
    }

    private class KeystoreProvider : Provider(NAME, "1.0", "In-memory stand-in for the Android keystore") {
        init {
            putService(object : Service(this, "KeyStore", NAME, InMemoryKeyStore::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = InMemoryKeyStore()
            })
            putService(object : Service(this, "KeyGenerator", "AES", AesKeyGenerator::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = AesKeyGenerator()
            })
        }
    }

    private class InMemoryKeyStore : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) {
            if (stream != null) throw UnsupportedOperationException("only load(null) is supported")
        }

        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)

        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]

        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as? SecretKey ?: throw UnsupportedOperationException("only secret keys are kept")
        }

        override fun engineSetEntry(alias: String, entry: KeyStore.Entry, protParam: KeyStore.ProtectionParameter?) {
            val secret = entry as? KeyStore.SecretKeyEntry
                ?: throw UnsupportedOperationException("only secret keys are kept")
            keys[alias] = secret.secretKey
        }

        override fun engineAliases(): Enumeration<String> = synchronized(keys) { Collections.enumeration(keys.keys.toList()) }

        override fun engineSize(): Int = keys.size

        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)

        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }

        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = throw UnsupportedOperationException()
        override fun engineGetCertificate(alias: String): Certificate? = throw UnsupportedOperationException()
        /**
         * Throws here, whereas the Android keystore returns the entry's creation date.
         */
        override fun engineGetCreationDate(alias: String): Date? = throw UnsupportedOperationException()
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineIsCertificateEntry(alias: String): Boolean = throw UnsupportedOperationException()
        override fun engineGetCertificateAlias(cert: Certificate): String? = throw UnsupportedOperationException()
        override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
    }

    private class AesKeyGenerator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var keySizeBits = 256
        private var random: SecureRandom = SecureRandom()

        /**
         * [params] is an android.security.keystore.KeyGenParameterSpec, loaded by Robolectric's
         * class loader, so it is read by reflection rather than cast.
         */
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            val type = params.javaClass
            // Only the alias and key size are read. Purposes, block modes, padding and
            // user-authentication settings in the spec are ignored here, whereas the Android
            // keystore enforces them when the key is used.
            alias = type.getMethod("getKeystoreAlias").invoke(params) as String
            val size = type.getMethod("getKeySize").invoke(params) as Int
            if (size > 0) keySizeBits = size
            if (random != null) this.random = random
        }

        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("init with a KeyGenParameterSpec")

        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("init with a KeyGenParameterSpec")

        override fun engineGenerateKey(): SecretKey {
            val name = alias ?: throw IllegalStateException("not initialized with a KeyGenParameterSpec")
            val bytes = ByteArray(keySizeBits / 8).also(random::nextBytes)
            // The key holds its raw bytes, so getEncoded returns them; keys from the Android
            // keystore never expose their material, and their getEncoded gives null.
            val key = SecretKeySpec(bytes, "AES")
            keys[name] = key
            return key
        }
    }
}
