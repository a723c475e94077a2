/*
 * create checks the algorithm, process loads the key and sets the direction, then update and
 * doFinal run the blocks; process must come first, since cipher is null until it runs.
 */
package app.ble;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC without padding (algorithm 13) over a {@link ChannelCipher} key; mode 1 decrypts, 2 encrypts.
 */
public final class CipherEngine2 {
    public static final byte MODE_DECRYPT = 1;
    public static final byte MODE_ENCRYPT = 2;

    private Cipher cipher;

    private CipherEngine2() {
    }

    public static CipherEngine2 create(byte algorithm, boolean externalAccess) {
        // Any other algorithm throws status 3; externalAccess is not read.
        if (algorithm != 13) {
            ErrorStatusException.throwStatus((short) 3);
        }
        return new CipherEngine2();
    }

    public void process(ProtocolCallbacks key, byte mode) {
        // 32 bytes holds the longest AES key; the length finishBlock returns picks the key size,
        // e.g. 16 gives AES-128.
        byte[] keyBytes = new byte[32];
        byte length = ((ChannelCipher) key).finishBlock(keyBytes, (short) 0);
        try {
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // Any mode other than 2 decrypts. Each call builds a fresh Cipher with a new 16-byte
            // IV, so the chain starts over.
            cipher.init(mode == MODE_ENCRYPT ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(keyBytes, 0, length, "AES"), new IvParameterSpec(new byte[16]));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Processes the bytes and keeps the chain going; returns the count written. */
    public short update(byte[] in, short inOffset, short inLength, byte[] out, short outOffset) {
        try {
            return (short) cipher.update(in, inOffset, inLength, out, outOffset);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Processes the last bytes and resets the chain; returns the count written. */
    public short doFinal(byte[] in, short inOffset, short inLength, byte[] out, short outOffset) {
        try {
            // With no padding, the total length must be a multiple of 16; otherwise the provider's
            // exception is rethrown as IllegalStateException.
            return (short) cipher.doFinal(in, inOffset, inLength, out, outOffset);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
