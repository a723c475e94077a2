package com.assaabloy.seos.access.domain;

/**
 * The one-time-password counter of an application, an unsigned big-endian number.
 */
public final class OtpCounter extends SeosObject {

    public static final SeosTag TAG = new SeosTag(0xDF23);

    OtpCounter(byte[] value) {
        super(TAG, value);
    }

    public long counter() {
        long counter = 0;
        for (byte b : seosData()) {
            counter = (counter << 8) | (b & 0xFF);
        }
        return counter;
    }
}
