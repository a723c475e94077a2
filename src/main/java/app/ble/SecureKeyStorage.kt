/*
 * Encrypts and decrypts byte arrays with symmetric keys held in a key store, one key per alias,
 * and returns an EncryptedPayload of ciphertext, IV and alias. On encrypt, the alias is resolved,
 * the key is loaded or created by loadKey, and the bytes are streamed through a fresh cipher by
 * applyCipher. Decrypt reads the alias and IV back from the payload, so the same key and IV are
 * used. The key store is opened lazily once and shared by every instance through the companion.
 * Failures reach callers as ApiException with a storage-specific error code.
 */
package app.ble

import android.annotation.TargetApi
import android.content.SharedPreferences
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.slf4j.LoggerFactory
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import kotlin.collections.listOf
import kotlin.io.copyTo

@TargetApi(Build.VERSION_CODES.M)
open class SecureKeyStorage(private val preferences: SharedPreferences) : DataStorageCodec() {

    private val logger = LoggerFactory.getLogger(SecureKeyStorage::class.java)!!

    override fun isReady(): Boolean = false

    /**
     * Deletes the key of every KeyAlias value, then removes one preference entry; commit writes it
     * synchronously, and any failure is rethrown as INTERNAL_ERROR.
     */
    override fun reset() {
        try {
            KeyAliasConfig.KeyAlias.values().forEach { aliasHolder ->
                removeAlias(aliasHolder.name)
            }
            preferences.edit().remove(StringCodec.decode("", '\u00c7', 'I', '\u0003')).commit()
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.INTERNAL_ERROR, e)
        }
    }

    /**
     * The resolved alias name travels inside the payload, which lets decrypt find the same key
     * later without the caller passing it again.
     */
    override fun encrypt(bytes: ByteArray, aliasHolderName: String?): EncryptedPayload {
        return try {
            val alias = KeyAliasConfig.KeyAlias.fromName(aliasHolderName, KeyAliasConfig.KeyAlias.DEFAULT)
            val aliasName = alias.name
            encryptBytes(bytes, loadKey(aliasName), aliasName)
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
        }
    }

    /**
     * If the key under the stored alias has been deleted, loadKey makes a new key rather than
     * failing, and that key differs from the one that encrypted the payload.
     */
    override fun decrypt(encryptedPayload: EncryptedPayload): ByteArray {
        return try {
            val encryptedBytes = encryptedPayload.getCiphertext()
            val key = loadKey(encryptedPayload.getAlias())
            val iv = encryptedPayload.getIv()
            decryptBytes(encryptedBytes, key, iv)
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        }
    }

    /**
     * Moves to the alias after the given one, deletes any key already under it and creates a fresh
     * one, so anything encrypted earlier under that alias can no longer be read.
     */
    override fun normalizeAlias(aliasName: String?): String {
        return try {
            val alias = KeyAliasConfig.KeyAlias.fromName(aliasName, KeyAliasConfig.KeyAlias.DEFAULT).nextAlias()
            val name = alias.name
            removeAlias(name)
            loadKey(name)
            name
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.INTERNAL_ERROR, e)
        }
    }

    /**
     * No IV is passed to init, so the IV is read from the cipher afterwards and stored in the
     * payload. Hardware-held keys can return null from encoded, which is why the key-length text
     * has a fallback.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun encryptBytes(bytes: ByteArray, key: Key, alias: String): EncryptedPayload {
        try {
            val cipher = newCipher()
            cipher.init(1, key)
            return EncryptedPayload(
                applyCipher(cipher, bytes),
                cipher.iv,
                alias
            )
        } catch (e2: InvalidKeyException) {
            // Describe the rejected key: alias, algorithm, format and encoded length
            throw RuntimeException(
                StringCodec.decode("", '\u00a4', '\u0002', '\u0000') + alias +
                    StringCodec.decodeSimple("", '\u008a', '\u0000') + key.algorithm +
                    StringCodec.decodeSimple("", '\u00bc', '\u0005') + key.format +
                    StringCodec.decode("", '\u00b8', 'Q', '\u0002') +
                    (key.encoded?.size?.toString() ?: StringCodec.decodeSimple("", '"', '\u0003')),
                e2
            )
        } catch (e: GeneralSecurityException) {
            throw RuntimeException(e)
        } catch (e3: IOException) {
            throw RuntimeException(e3)
        }
    }

    /**
     * Closing the CipherOutputStream finishes the cipher and writes the final block, so the output
     * is read only after close. On error, the stream is still closed, any close failure is dropped
     * and the first error is rethrown.
     */
    private fun applyCipher(cipher: Cipher, bytes: ByteArray): ByteArray {
        val inputStream = ByteArrayInputStream(bytes)
        val outputStream = ByteArrayOutputStream()
        val cipherOutputStream = CipherOutputStream(outputStream, cipher)
        try {
            inputStream.copyTo(cipherOutputStream, chunkSize)
            inputStream.close()
            cipherOutputStream.close()
        } catch (e: Throwable) {
            try {
                cipherOutputStream.close()
            } catch (ignored: IOException) {
            }
            throw e
        }
        return outputStream.toByteArray()
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun decryptBytes(inputBytes: ByteArray, key: Key, iv: ByteArray): ByteArray {
        return try {
            val cipher = newCipher()
            // The IV must be the one saved by encryptBytes, or decryption yields wrong data or a
            // padding error.
            cipher.init(2, key, IvParameterSpec(iv))
            applyCipher(cipher, inputBytes)
        } catch (e: GeneralSecurityException) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e2: IOException) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e2)
        }
    }

    /**
     * A new Cipher is made on each call because a cipher keeps state between init and final.
     */
    open fun newCipher(): Cipher {
        return Cipher.getInstance(StringCodec.decode("", '\u00f7', '\u009d', '\u0001'))
    }

    /**
     * A key is created when getKey returns null or the alias is missing, so calling this also
     * creates keys as a side effect.
     */
    open fun loadKey(alias: String): Key {
        val storedKey = getSharedKeyStore().getKey(alias, null)
        return if (storedKey == null || !getSharedKeyStore().containsAlias(alias)) {
            generateKey(alias)
        } else {
            storedKey
        }
    }

    /**
     * A KeyStoreException is reported as false, so removeAlias treats an unreadable store like a
     * missing alias.
     */
    open fun hasAlias(alias: String): Boolean {
        return try {
            getSharedKeyStore().containsAlias(alias)
        } catch (ignored: KeyStoreException) {
            false
        }
    }

    /**
     * Does nothing when the alias is absent, and store errors are swallowed, which makes repeated
     * resets harmless.
     */
    open fun removeAlias(hAlias: String) {
        try {
            if (hasAlias(hAlias)) {
                getSharedKeyStore().deleteEntry(hAlias)
            }
        } catch (ignored: KeyStoreException) {
        }
    }

    /**
     * The key is 128 bits and allowed to both encrypt and decrypt without user authentication.
     * Exceptions pass through unchanged to callers, which wrap them.
     */
    @TargetApi(Build.VERSION_CODES.M)
    open fun generateKey(alias: String): Key {
        return try {
            val keyGenerator = KeyGenerator.getInstance(
                StringCodec.decodeSimple("", '\u00f4', '\u0004'),
                StringCodec.decode("", '\u00b8', '\u00ca', '\u0003')
            )
            val build = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT).setBlockModes(StringCodec.decodeSimple("", 'G', '\u0003'))
                .setEncryptionPaddings(StringCodec.decode("", '\u00c0', '\u008c', '\u0002'))
                .setUserAuthenticationRequired(false)
                .setRandomizedEncryptionRequired(false)
                .setKeySize(KEY_SIZE_BITS)
                .build()
            keyGenerator.init(build)
            return keyGenerator.generateKey()
        } catch (e: Exception) {
            throw e
        }
    }

    private fun getSharedKeyStore(): KeyStore {
        return KeyStoreHolder.getLazyKeyStore()
    }

    private class KeyStoreHolder private constructor() {
        companion object {
            fun getLazyKeyStore(): KeyStore {
                return lazyKeyHolder.value
            }

            fun getKeyStore(): KeyStore {
                return KeyStoreHolder().loadKeyStore()
            }
        }

        private fun loadKeyStore(): KeyStore {
            try {
                val instance = KeyStore.getInstance(StringCodec.decodeSimple("", '\u0093', '\u0005'))
                // Loading with null initialises a provider-backed store that has no backing
                // stream.
                instance.load(null)
                return instance
            } catch (exc: Exception) {
                // Store loading errors take the decryption error code even when they happen on the
                // encrypt path.
                throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, exc)
            }
        }
    }

    companion object {
        private const val KEY_SIZE_BITS = 128
        private val keyNameOne = StringCodec.decode("", 'U', '\u008c', '\u0002')
        private val keyNameTwo = StringCodec.decodeSimple("", '\u00fd', '\u0002')
        /**
         * Kotlin's default lazy is synchronized, so the store loads once per process on first use.
         * If loading throws, it is tried again on the next access.
         */
        private val lazyKeyHolder = lazy(KeyStoreHolder.Companion::getKeyStore)
    }

    // Buffer size for streaming through the cipher: first matching spec wins, otherwise 16 KiB
    private val chunkSpecs = listOf(ChunkSpec(LegacyDeviceCheck, 2 * 1024))
    /**
     * Worked once per instance at construction, when LegacyDeviceCheck returns true, chunkSize is
     * 2048; otherwise it is 16384.
     */
    private val chunkSize = chunkSpecs.firstOrNull { it.predicate() }?.chunkSize ?: 16 * 1024

    /**
     * The predicate is not called until firstOrNull checks it, so each spec is tested in list
     * order.
     */
    data class ChunkSpec(val predicate: () -> Boolean, val chunkSize: Int)
}
