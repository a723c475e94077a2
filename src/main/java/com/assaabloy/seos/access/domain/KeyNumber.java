package com.assaabloy.seos.access.domain;

/**
 * Number of a key in a keyset; the key reference sets bit 7 for a global key.
 */
public enum KeyNumber {
    KEY_0, KEY_1, KEY_2, KEY_3;

    private static final int GLOBAL_FLAG = 0x80;

    public byte keyReference(boolean global) {
        return (byte) (ordinal() | (global ? GLOBAL_FLAG : 0));
    }
}
