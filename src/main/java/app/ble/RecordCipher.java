package app.ble;

import java.security.SecureRandom;

/**
 * Random bytes: encrypt fills the range with random bytes, decrypt adds the range to the seed.
 */
public class RecordCipher extends CipherMode {
    private final SecureRandom random = new SecureRandom();

    @Override
    public void decrypt(byte[] buffer, short offset, short length) {
        byte[] seed = new byte[length];
        System.arraycopy(buffer, offset, seed, 0, length);
        random.setSeed(seed);
    }

    @Override
    public void encrypt(byte[] buffer, short offset, short length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        System.arraycopy(bytes, 0, buffer, offset, length);
    }
}
