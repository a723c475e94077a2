package app.ble

import app.ble.ErrorReport.Category.ERROR_CATEGORY_DECRYPT
import app.ble.ErrorReport.Category.ERROR_CATEGORY_ENCRYPT
import com.assaabloy.mobilekeys.api.LorvoTorApi
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.bouncycastle.util.encoders.DecoderException
import org.bouncycastle.util.encoders.Base64
import org.slf4j.LoggerFactory
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException

/**
 * Base class for encrypting and decrypting stored data blocks.
 */
abstract class DataStorageCodec : Cryptor {

    companion object {
		private const val ONE = 1
    }
	
    private val log = LoggerFactory.getLogger(DataStorageCodec::class.java)

    /**
     * Encodes every block into its string form.
     */
    private fun encodeToStrings(blocks: Array<ByteArray>): List<String> {
        val result = ArrayList<String>(blocks.size)
        for (data in blocks) {
            result.add(Base64.toBase64String(data))
        }
        return result;
    }

    private fun reportStatus(category: Event) {
        val api = LorvoTorApi.getInstance()
        (api.lorvoTor as? BaseLorvoTorApi)?.eventListener()?.onStateChanged(category)
    }

    private fun splitLines(data: String): List<String> {
		val lines: List<String> = data.split(DecoderRegistry.decodeByChar("", '\u0098', '\u0000'))
		if (lines.isNotEmpty()) {
			val iterator = lines.listIterator(lines.size)
			while (iterator.hasPrevious()) {
				if (iterator.previous().isNotEmpty()) {
					// keep everything up to the last non-empty entry
					return lines.take(iterator.nextIndex() + ONE);
				}
			}
		}
		return listOf()
    }

	private fun decodeBlocks(list: List<String>): Array<ByteArray> {
		val bytes = ArrayList<ByteArray>(list.size)
		for (line in list) {
			bytes.add(Base64.decode(line))
		}
		return bytes.toTypedArray()
	}
	
	private fun joinWithDelimiter(list: List<String>): String {
		return list.joinToString(separator = DecoderRegistry.decodeByChar("", '\u00ed', '\u0000'))
	}	

    /**
     * Encodes and joins the {@code blocksData} and encrypts the result with {@code keyHandle}.
     * @throws ApiException DATA_STORAGE_ENCRYPTION_FAILED if the encoding failed
     */
    open fun encrypt(blocksData: Array<ByteArray>, keyHandle: String?): EncryptedPayload {
		val plainText: String
		try {
			plainText = joinWithDelimiter(encodeToStrings(blocksData))
			return encrypt(plainText.encodeToByteArray(), keyHandle);
		} catch (ex: UnsupportedEncodingException) {
			reportStatus(ErrorReport(ERROR_CATEGORY_ENCRYPT))
			throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, ex)
		} catch (ex: ApiException) {
			reportStatus(ErrorReport(ERROR_CATEGORY_ENCRYPT))
			throw ex
		}
    }

    /**
     * Decrypts the payload and decodes it back into blocks.
     * @throws ApiException DATA_STORAGE_DECRYPTION_FAILED if the decoding failed
     */
    open fun decryptBlocks(payload: EncryptedPayload): Array<ByteArray> {
		try {
			val plainBytes: ByteArray = decrypt(payload);
			val plainText = String(plainBytes, Charsets.UTF_8)
			val lines = splitLines(plainText)
			return decodeBlocks(lines)
		} catch (ex: UnsupportedEncodingException) {
			reportStatus(ErrorReport(ERROR_CATEGORY_DECRYPT))
			throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, ex)
		} catch (ex: DecoderException) {
			reportStatus(ErrorReport(ERROR_CATEGORY_DECRYPT))
			throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, ex)
		} catch (ex: ApiException) {
			reportStatus(ErrorReport(ERROR_CATEGORY_DECRYPT))
			throw ex
		}
    }

    /**
     * Decrypts the payload, reporting an event when the key is no longer valid.
     * @throws ApiException if the decryption failed
     */
    open fun decryptBytes(payload: EncryptedPayload): ByteArray {
		try {
			return decrypt(payload)
		} catch (ex: ApiException) {
			if (ex.cause is InvalidKeyException) {
				reportStatus(DefaultEventCategory())
			}
			throw ex
		}
    }

}
