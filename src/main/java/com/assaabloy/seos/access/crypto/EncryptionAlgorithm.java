/*
 * Maps the algorithm id a card reports to a constant. fromId scans every constant, so 0x09 gives
 * AES_128 and any unlisted id throws IllegalArgumentException.
 */
package com.assaabloy.seos.access.crypto;

/**
 * Card encryption algorithms, by the identifier the card reports on selection.
 */
public enum EncryptionAlgorithm {
    AES_128(0x09);

    private final int id;

    EncryptionAlgorithm(int id) {
        this.id = id;
    }

    public int algorithmId() {
        return id;
    }

    public static EncryptionAlgorithm fromId(int id) {
        for (EncryptionAlgorithm algorithm : values()) {
            if (algorithm.id == id) {
                return algorithm;
            }
        }
        throw new IllegalArgumentException("Unsupported encryption algorithm " + id);
    }
}
