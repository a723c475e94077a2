/*
 * Pairs an encryption key with its MAC key, the form in which KekProtected.protectWith receives
 * them; both references are stored as given.
 */
package com.assaabloy.seos.access.crypto;

/**
 * An encryption key with its MAC key.
 */
public final class SymmetricKeyPair {

    private final SymmetricKey encryptionKey;
    private final SymmetricKey macKey;

    public SymmetricKeyPair(SymmetricKey encryptionKey, SymmetricKey macKey) {
        this.encryptionKey = encryptionKey;
        this.macKey = macKey;
    }

    public SymmetricKey encryptionKey() {
        return encryptionKey;
    }

    public SymmetricKey macKey() {
        return macKey;
    }
}
