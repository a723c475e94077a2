package com.assaabloy.seos.access.domain;

/**
 * A one-time password as the card computed it: an unsigned big-endian number shown as six digits.
 */
public final class OtpValue extends SeosObject {

    public static final SeosTag TAG = new SeosTag(0xDF22);

    private static final long DIGITS_MODULUS = 1000000L;

    OtpValue(byte[] value) {
        super(TAG, value);
    }

    public String formatted() {
        long value = 0;
        for (byte b : seosData()) {
            value = (value << 8) | (b & 0xFF);
        }
        return String.format("%06d", value % DIGITS_MODULUS);
    }
}
