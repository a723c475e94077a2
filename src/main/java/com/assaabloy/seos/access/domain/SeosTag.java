package com.assaabloy.seos.access.domain;

/**
 * A BER tag held as its big-endian value, e.g. 0x7C or 0xFF06.
 */
public final class SeosTag {

    private final int tag;

    public SeosTag(int tag) {
        this.tag = tag;
    }

    public int tag() {
        return tag;
    }

    /**
     * The tag bytes without leading zero bytes; tag 0 gives one zero byte.
     */
    public byte[] toBytes() {
        int length = 1;
        while (length < 4 && (tag >>> (8 * length)) != 0) {
            length++;
        }
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (tag >>> (8 * (length - 1 - i)));
        }
        return bytes;
    }

    /**
     * Bit 6 of the first tag byte marks a constructed (nested) value.
     */
    boolean isConstructed() {
        return (toBytes()[0] & 0x20) != 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SeosTag && ((SeosTag) obj).tag == tag;
    }

    @Override
    public int hashCode() {
        return tag;
    }

    @Override
    public String toString() {
        return Integer.toHexString(tag).toUpperCase();
    }
}
