/*
 * Holds the four session keys of one exchange as given, without copying or null checks, so a
 * caller must test the key-encryption keys for null before use.
 */
package com.assaabloy.seos.access.crypto;

/**
 * Session keys from a key exchange; the key-encryption keys are null unless they were derived.
 */
public final class KeyDerivationResult {

    private final SymmetricKey encryptionKey;
    private final SymmetricKey macKey;
    private final SymmetricKey kekEncryptionKey;
    private final SymmetricKey kekMacKey;

    /**
     * Argument order matters because all four parameters share one type: encryption, MAC, then the
     * two key-encryption keys.
     */
    public KeyDerivationResult(SymmetricKey encryptionKey, SymmetricKey macKey, SymmetricKey kekEncryptionKey, SymmetricKey kekMacKey) {
        this.encryptionKey = encryptionKey;
        this.macKey = macKey;
        this.kekEncryptionKey = kekEncryptionKey;
        this.kekMacKey = kekMacKey;
    }

    public SymmetricKey encryptionKey() {
        return encryptionKey;
    }

    public SymmetricKey macKey() {
        return macKey;
    }

    public SymmetricKey kekEncryptionKey() {
        return kekEncryptionKey;
    }

    public SymmetricKey kekMacKey() {
        return kekMacKey;
    }
}
