/*
 * Moves a credential blob out of a private SharedPreferences file. checkStatus reads a record
 * count and picks a codec by API level and a stored marker key. It then decrypts the blob from the
 * stored iv, salt and payload strings and splits it into a padded header plus ASN.1 records. The
 * records are re-encrypted under a normalized alias and written back with an Adler-32 checksum.
 * The old iv, salt and count keys are removed only after that commit succeeds.
 */
package app.ble

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.seos.access.internal.util.FluentOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import java.util.zip.Adler32
import org.bouncycastle.asn1.ASN1InputStream
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.ASN1ApplicationSpecific
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CredentialStore2(private val context: Context) : CredentialSource {
    companion object {
        /**
         * Length of each zero-filled buffer that splitRecords copies a repacked record into.
         */
        private val MAGIC_LIMIT = 32767
        /**
         * Number of leading blob bytes copied into the header record; ASN.1 parsing begins at
         * index headerLength + 1.
         */
        private val headerLength = 134

        /**
         * The preference file name and key names are computed by DecoderRegistry once, when the
         * companion is initialized, and stay fixed for the process.
         */
        private val prefsName: String = DecoderRegistry.decode("", 'N', '\u0000')
        private val keyIv: String = DecoderRegistry.decode("", '@', '\u0004')
        private val keySalt: String = DecoderRegistry.decodeExtended("", '\u00e3', 'B', '\u0002')
        private val keyCount: String = DecoderRegistry.decodeExtended("", '\u00a8', 'z', '\u0001')
        private val keyPayload: String = DecoderRegistry.decodeExtended("", '\u0014', '\u009a', '\u0002')
        /**
         * Substitute payload values that readEncryptedBlob tries in array order after the stored
         * payload fails to decrypt.
         */
        private val fallbackKeys: Array<String> = arrayOf(
            DecoderRegistry.decode("", '\u00d6', '\u0002'),
            DecoderRegistry.decodeExtended("", '\u00cc', 'K', '\u0001'),
            DecoderRegistry.decode("", '?', '\u0002')
        )
    }

    /**
     * Below API 23 (M), or when the marker key read here is absent, the codec is a CryptoSession
     * over SecretStore; otherwise it is a SecureKeyStorage over these same preferences.
     */
    private fun loadCredentials(preferences: SharedPreferences): DataStorageCodec {
        val version = Build.VERSION.SDK_INT

        if (version < Build.VERSION_CODES.M || preferences.getString(DecoderRegistry.decodeExtended("", 'Q', '\u001d', '\u0001'), null) == null) {
            return newCredentialHandler()
        } else {
            return createCredentialReader(preferences)
        }
    }

    fun newCredentialHandler(): DataStorageCodec {
        return CryptoSession(SecretStore(context))
    }

    private fun openPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    /**
     * Returns the first non-null result: the stored payload first, then each fallback value,
     * always with the same iv and salt. It returns null when all four attempts fail.
     */
    private fun readEncryptedBlob(preferences: SharedPreferences, codec: DataStorageCodec): ByteArray? {
        val iv = preferences.getString(keyIv, null)
        val salt = preferences.getString(keySalt, null)
        val payload = preferences.getString(keyPayload, null)

        var tmp: ByteArray? = tryDecode(iv, codec, salt, payload)
        if (tmp != null) return tmp

        // the fallback values are passed themselves in place of the stored payload
        for (key in fallbackKeys) {
            tmp = tryDecode(iv, codec, salt, key)
            if (tmp != null) return tmp
        }
        return tmp
    }

    /**
     * An ApiException from building the RAW-encoded EncryptedPayload or from decrypting becomes
     * null, so the caller can move on to the next candidate; other exceptions propagate.
     */
    private fun tryDecode(iv: String?, codec: DataStorageCodec, salt: String?, payload: String?): ByteArray? {
        val encrypted = try {
            EncryptedPayload(iv, EncryptedPayload.Encoding.RAW, salt, EncryptedPayload.Encoding.RAW, payload)
        } catch (e: ApiException) {
            return null
        }
        return try {
            codec.decrypt(encrypted)
        } catch (e: ApiException) {
            null
        }
    }

    private val logger: Logger = LoggerFactory.getLogger(CredentialStore2::class.java)

    /**
     * Example: a count of 3, a blob that decrypts, and two successful commits give MIGRATED. A
     * missing count key makes getInt return 0, so NOT_REQUIRED is returned before anything else is
     * read or decrypted.
     */
    override fun checkStatus(): CredentialSource.Status {
        val preferences = openPreferences(context)
        val recordCount = preferences.getInt(keyCount, 0)
        if (recordCount <= 0) return CredentialSource.Status.NOT_REQUIRED

        val codec = loadCredentials(preferences)
        val blob = readEncryptedBlob(preferences, codec) ?: return CredentialSource.Status.FAILED

        val records = splitRecords(blob)
        val isValid = records.isNotEmpty()

        if (isValid) {
            return if (saveCredentials(records, preferences, codec)) {
                if (clearCredentials(preferences)) CredentialSource.Status.MIGRATED else CredentialSource.Status.FAILED
            } else {
                CredentialSource.Status.FAILED
            }
        }
        return CredentialSource.Status.FAILED
    }

    /**
     * The first entry is a 512-byte array that starts with the first headerLength bytes. Each
     * ASN.1 application element whose encoding begins with 0x61 follows as a MAGIC_LIMIT-byte
     * array: tag 0x61, a length from writeLength with width 2, the contents, then zeros.
     */
    private fun splitRecords(bytes: ByteArray): Array<ByteArray> {
        val records = ArrayList<ByteArray>()
        try {
            val head = ByteArray(512)
            val hdrBytes = Arrays.copyOfRange(bytes, 0, headerLength)
            for (i in hdrBytes.indices) head[i] = hdrBytes[i]
            records.add(head)

            // the records after the header are ASN.1 application elements tagged 0x61
            val asn1 = ASN1InputStream(Arrays.copyOfRange(bytes, headerLength + 1, bytes.size))
            try {
                while (true) {
                    val node: ASN1Primitive? = asn1.readObject()
                    // readObject returns null at end of input; a different object type or tag also
                    // ends the loop, without error.
                    if (node == null || node !is ASN1ApplicationSpecific) break
                    if (node.getEncoded()[0].toInt() != 0x61) break

                    // For 10 content bytes, the packed form is the tag, the length bytes and those
                    // 10 bytes, all placed at the front of a zeroed buffer.
                    val buf = ByteArray(MAGIC_LIMIT)
                    val out = FluentOutputStream()
                    val payload = node.contents
                    out.write(0x61.toByte())
                    out.writeLength(payload.size, 2)
                    out.write(payload)
                    val packed = out.toByteArray()
                    for (i in packed.indices) buf[i] = packed[i]
                    records.add(buf)
                }
            } catch (e: IOException) {
                // parsing stops at the first unreadable element
            }
        } catch (e: Exception) {
            // a malformed blob keeps the records read so far
        }
        return records.toTypedArray()
    }

    /**
     * Adler-32 over every record in order, including its zero padding, so the checksum depends on
     * the fixed buffer sizes as well as the data.
     */
    private fun computeChecksum(chunks: Array<ByteArray>): Long {
        val adler = Adler32()
        adler.reset()
        for (c in chunks) adler.update(c, 0, c.size)
        return adler.value
    }

    /**
     * Stages the ENCODED ciphertext and IV, the normalized alias and the checksum in one editor. A
     * stored secondary value is decrypted and then re-encrypted in RAW form. Exceptions from codec
     * calls propagate to checkStatus.
     */
    private fun saveCredentials(
        records: Array<ByteArray>,
        prefs: SharedPreferences,
        codec: DataStorageCodec
    ): Boolean {
        val checksum = computeChecksum(records)
        val aliasKey = DecoderRegistry.decode("", '3', '\u0004')
        val alias = prefs.getString(aliasKey, null)
        var hmac: ByteArray? = null

        val payloadForChecksum = prefs.getString(DecoderRegistry.decode("", '\u0011', '\u0003'), null)
        // The secondary value is decrypted before anything is staged, so a throwing decrypt leaves
        // the preferences unchanged.
        if (payloadForChecksum != null) {
            val iv = prefs.getString(DecoderRegistry.decodeExtended("", '\u0002', '\u001b', '\u0000'), null)
            val payloadPart = EncryptedPayload.Encoding.RAW
            hmac = codec.decrypt(EncryptedPayload(payloadForChecksum, payloadPart, iv, payloadPart, alias))
        }

        val normalizedAlias = codec.normalizeAlias(alias)
        val scPayload = codec.encrypt(records, normalizedAlias)

        val editor = prefs.edit()
        editor.putString(DecoderRegistry.decode("", 'u', '\u0003'), scPayload.getCiphertext(EncryptedPayload.Encoding.ENCODED))
        editor.putString(DecoderRegistry.decode("", '7', '\u0000'), scPayload.getIv(EncryptedPayload.Encoding.ENCODED))
        editor.putString(DecoderRegistry.decodeExtended("", '\u00f1', '\u00b1', '\u0000'), normalizedAlias)
        editor.putLong(DecoderRegistry.decode("", 'M', '\u0000'), checksum)

        if (hmac != null) {
            val hmacEnc = codec.encrypt(hmac, normalizedAlias)
            editor.putString(DecoderRegistry.decodeExtended("", 'I', '\u0099', '\u0001'), hmacEnc.getCiphertext(EncryptedPayload.Encoding.RAW))
            editor.putString(DecoderRegistry.decode("", '\u00a4', '\u0000'), hmacEnc.getIv(EncryptedPayload.Encoding.RAW))
        }

        // commit writes synchronously and reports success, and checkStatus relies on that result
        // before it removes the old keys.
        return editor.commit()
    }

    /**
     * Removes only the old iv, salt and count keys; the old payload key stays. With the count
     * gone, a later checkStatus returns NOT_REQUIRED.
     */
    private fun clearCredentials(preferences: SharedPreferences): Boolean {
        val editor = preferences.edit()
        editor.remove(keyIv)
        editor.remove(keySalt)
        editor.remove(keyCount)
        return editor.commit()
    }

    fun createCredentialReader(preferences: SharedPreferences): DataStorageCodec = SecureKeyStorage(preferences)
}
