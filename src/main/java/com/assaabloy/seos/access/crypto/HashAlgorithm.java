package com.assaabloy.seos.access.crypto;

/**
 * Card hash algorithms, by the identifier the card reports on selection.
 */
public enum HashAlgorithm {
    SHA_256(0x09);

    private final int id;

    HashAlgorithm(int id) {
        this.id = id;
    }

    public int algorithmId() {
        return id;
    }

    public static HashAlgorithm fromId(int id) {
        for (HashAlgorithm algorithm : values()) {
            if (algorithm.id == id) {
                return algorithm;
            }
        }
        throw new IllegalArgumentException("Unsupported hash algorithm " + id);
    }
}
