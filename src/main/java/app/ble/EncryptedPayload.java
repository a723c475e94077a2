/*
 * Holds one encrypted value as ciphertext and IV bytes plus a key alias, and converts those bytes
 * to and from text. The string constructor decodes each text by its own Encoding and passes the
 * bytes to the byte constructor. The string getters encode them back the same way. Arrays are
 * stored and returned as given, not copied.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.DecoderException;
import org.bouncycastle.util.encoders.Hex;

/**
 * Ciphertext, IV and key alias of one stored value; the texts are kept hex ({@link Encoding#RAW})
 * or Base64 ({@link Encoding#ENCODED}) encoded.
 */
public class EncryptedPayload {

    public enum Encoding {
        RAW,
        ENCODED
    }

    private final byte[] ciphertext;
    private final byte[] iv;
    private final String alias;

    public EncryptedPayload(String ciphertext, Encoding ciphertextEncoding, String iv, Encoding ivEncoding, String alias) {
        this(decode(ciphertext, ciphertextEncoding), decode(iv, ivEncoding), alias);
    }

    public EncryptedPayload(byte[] ciphertext, byte[] iv, String alias) {
        this.ciphertext = ciphertext;
        this.iv = iv;
        this.alias = alias;
    }

    public byte[] getCiphertext() {
        return ciphertext;
    }

    public byte[] getIv() {
        return iv;
    }

    public String getAlias() {
        return alias;
    }

    public String getCiphertext(Encoding encoding) {
        return encode(ciphertext, encoding);
    }

    public String getIv(Encoding encoding) {
        return encode(iv, encoding);
    }

    private static String encode(byte[] data, Encoding encoding) {
        // Null passes through as null, so a payload built without an IV gives back a null IV text.
        if (data == null) {
            return null;
        }
        return encoding == Encoding.RAW ? Hex.toHexString(data) : Base64.toBase64String(data);
    }

    private static byte[] decode(String text, Encoding encoding) {
        if (text == null) {
            return null;
        }
        try {
            return encoding == Encoding.RAW ? Hex.decode(text) : Base64.decode(text);
        } catch (DecoderException e) {
            // Bad hex or Base64 is reported as a failed decryption of stored data, wrapping the
            // decoder's exception.
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        }
    }
}
