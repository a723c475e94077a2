/*
 * Moves one stored credential from legacy preference entries to new ones. migrate first checks
 * that one entry is present and another is absent. It then reads the stored ciphertext and IV and
 * decrypts them with a CryptoSession from createCryptoSession. It pads the plaintext to maxLength,
 * encrypts it again and commits the new ciphertext and IV together. Companion fields hold the
 * length limit and keys shared by every instance.
 */
package app.ble

import android.content.Context
import android.content.SharedPreferences
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Moves stored BLE credentials from the legacy preference entries to the current ones,
 * decrypting the legacy payload and storing it encrypted again via a [CryptoSession].
 *
 * @param context Caller's [Context]. Used to open the SharedPreferences file.
 */
class CredentialStore(
    private val context: Context
) : CredentialMigrator {
    private val logger: Logger = LoggerFactory.getLogger(CredentialStore::class.java)!!

    /**
     * Opened once per instance in private mode, and every read and write in migrate goes through
     * it.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(DecoderRegistry.decode("", '\u001c', '\u00cd', '\u0000'), Context.MODE_PRIVATE)

    /**
     * Runs the migration when the legacy entry exists and the new one does not.
     *
     * @return [CredentialMigrator.Result.SKIPPED] if there is nothing to migrate or the
     *   payload is too large, otherwise whether the new values were committed.
     */
    override fun migrate(): CredentialMigrator.Result {
        // The rest runs only when the first key has a value and the second key has none; any other
        // combination returns SKIPPED without decrypting.
        if (!(prefs.getString(DecoderRegistry.decode("", '\u00e8', '\u00cd', '\u0003'), null) != null
                    && prefs.getString(DecoderRegistry.decodeByChar("", '\u00b8', '\u0004'), null) == null)) {
            return CredentialMigrator.Result.SKIPPED
        }
        val session = createCryptoSession()
        val ciphertext = prefs.getString(DecoderRegistry.decodeByChar("", 'v', '\u0002'), null)
        val iv = prefs.getString(DecoderRegistry.decode("", '\u00ba', '\u0017', '\u0003'), null)
        // Both stored strings are passed with RAW encoding, and the last argument is null.
        val decrypted = session.decrypt(EncryptedPayload(ciphertext, EncryptedPayload.Encoding.RAW, iv, EncryptedPayload.Encoding.RAW, null))
        // maxLength is Short.MAX_VALUE, which is 32767, so a plaintext of 32767 bytes or more is
        // skipped. This keeps the copyOf below from ever truncating.
        if (decrypted.size >= maxLength) {
            return CredentialMigrator.Result.SKIPPED
        }
        // Pads with zero bytes up to maxLength. For example, a 16-byte plaintext becomes 32767
        // bytes, of which 32751 are trailing zeros.
        val resized = decrypted.copyOf(maxLength)
        val encrypted = session.encrypt(resized, null)
        val editor = prefs.edit()
        // Counter shuffling with no effect on the result
        if ((mode + getOne()) * mode % getTwo() != flag) {
            mode = getSixtySix()
            flag = getSixtySix()
        }
        // Both values go into one editor, so a single commit applies them together.
        editor.putString(DecoderRegistry.decodeByChar("", '\u009a', '\u0000'), encrypted.getCiphertext(EncryptedPayload.Encoding.RAW))
        editor.putString(DecoderRegistry.decodeByChar("", '<', '\u0005'), encrypted.getIv(EncryptedPayload.Encoding.RAW))
        // commit is synchronous and returns false when the write fails, which is reported as
        // FAILURE.
        return if (editor.commit()) {
            CredentialMigrator.Result.SUCCESS
        } else {
            CredentialMigrator.Result.FAILURE
        }
    }

    /**
     * Each call builds a new session over a new SecretStore for this context.
     */
    fun createCryptoSession(): CryptoSession {
        val session = CryptoSession(SecretStore(context))
        val current = mode
        if ((ONE_VALUE + current) * current % getTwo() != flag) {
            mode = 79
            flag = 78
        }
        return session
    }

    companion object {
        @JvmField
        var TWO_VALUE = 2

        @JvmField
        var ONE_VALUE = 1

        /**
         * Set to 32767 here and set again to the same value in the second init block.
         */
        private var maxLength = Short.MAX_VALUE.toInt()

        @JvmField
        var mode = 62

        @JvmField
        var flag = 0

        @JvmField
        val PREFS_NAME: String = DecoderRegistry.decodeByChar("", '\u0084', '\u0004')

        init {
            if ((mode + getOne()) * mode % TWO_VALUE != flag) {
                mode = 15
                flag = 2
            }
        }

        @JvmField
        val PRIMARY_PREF_KEY: String = DecoderRegistry.decodeByChar("", '\u00f4', '\u0002')

        @JvmField
        val SECONDARY_PREF_KEY: String = DecoderRegistry.decodeByChar("", '\u00f5', '\u0004')

        init {
            maxLength = Short.MAX_VALUE.toInt()
        }

        @JvmStatic
        val maxPayloadSize: Int
            get() {
                try {
                    while (true) {
                        (null as String?)!!.length
                    }
                } catch (e: Exception) {
                    mode = getSixtySix()
                    return maxLength
                }
            }

        @JvmStatic
        fun getTwo(): Int {
            return 2
        }

        @JvmStatic
        fun getOne(): Int = 1

        @JvmStatic
        fun getSixtySix(): Int = 66

        /**
         * Returns the same limit as maxPayloadSize, which is maxLength.
         */
        fun fetchLimit(): Int {
            try {
                while (true) {
                    (null as String?)!!.length
                }
            } catch (e: Exception) {
                return maxPayloadSize
            }
        }
    }
}
