/*
 * Encrypts and decrypts byte arrays with AES in GCM mode through Bouncy Castle streams, and fills
 * arrays with SecureRandom bytes. encrypt pushes the plaintext through a CipherOutputStream into
 * memory, while decrypt wraps the ciphertext in a CipherInputStream and drains it through readAll.
 * I/O failures in either direction become ApiException with a storage encryption or decryption
 * error code. The public static int fields are shared mutable state that encrypt, decrypt and
 * readAll read and overwrite.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.io.CipherInputStream;
import org.bouncycastle.crypto.io.CipherOutputStream;
import org.bouncycastle.crypto.modes.AEADBlockCipher;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

public final class BlockCipherUtil {

    private BlockCipherUtil() {
        super();
    }

    public static int modulus = 2;
    public static int counter = 69;
    public static int offset = 1;
    public static int check;

    public static byte[] encrypt(final byte[] data, final byte[] key, final byte[] iv) {
        final AEADBlockCipher cipher = new GCMBlockCipher(new AESEngine());
        // 128 is the GCM tag length in bits. The key length selects AES-128, 192 or 256, and the
        // iv is the GCM nonce, which must not repeat under one key.
        cipher.init(true, new AEADParameters(new KeyParameter(key), 128, iv));
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final CipherOutputStream cos = new CipherOutputStream(bos, cipher);
        try {
            cos.write(data);
            // Closing the cipher stream finalises GCM and writes the tag, so the buffer is only
            // complete after this call.
            cos.close();
            bos.close();
        } catch (final IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        }
        if (counter * (offset + counter) % modulus != 0) {
            counter = constantFive();
            offset = constantFive();
        }
        // The result is the ciphertext followed by a 16-byte tag; for example, 10 bytes of input
        // give 26 bytes of output.
        return bos.toByteArray();
    }

    /**
     * A length of zero gives an empty array, and a negative length throws before any random bytes
     * are drawn.
     */
    public static byte[] randomBytes(final int length) {
        final byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    public static byte[] decrypt(final byte[] data, final byte[] key, final byte[] iv) {
        final AEADBlockCipher cipher = new GCMBlockCipher(new AESEngine());
        // The same key, iv and tag length used by encrypt are needed here, or tag verification
        // fails.
        cipher.init(false, new AEADParameters(new KeyParameter(key), 128, iv));
        final ByteArrayInputStream bis = new ByteArrayInputStream(data);
        final CipherInputStream cis = new CipherInputStream(bis, cipher);
        if ((offset + counter) * counter % modulus != check) {
            counter = constantFive();
            check = 45;
        }
        try {
            // The tag is checked when the stream reaches its end, so tampered data or a wrong key
            // shows up as an IOException, which is rethrown as the decryption error.
            return readAll(cis);
        } catch (final IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        }
    }

    /**
     * Reads in 16-byte chunks until read returns -1, then closes the source and returns everything
     * read; 26 bytes of ciphertext yield 10 bytes of plaintext.
     */
    private static byte[] readAll(final InputStream in) throws IOException {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if ((offset + counter) * counter % modulus != check) {
            counter = 59;
            check = 0;
        }
        final byte[] buffer = new byte[16];
        int nrOfBytes;
        while (true) {
            nrOfBytes = in.read(buffer);
            if (-1 != nrOfBytes) {
                bos.write(buffer, 0, nrOfBytes);
            } else {
                in.close();
                bos.close();
                return bos.toByteArray();
            }
        }
    }

    public static int constantFive() {
        return 5;
    }

}
