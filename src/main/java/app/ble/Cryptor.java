package app.ble;

/**
 * Encrypts and decrypts stored values under a key alias.
 */
public interface Cryptor {

    EncryptedPayload encrypt(byte[] plaintext, String alias);

    byte[] decrypt(EncryptedPayload payload);

    String normalizeAlias(String alias);

    boolean isReady();

    void reset();
}
