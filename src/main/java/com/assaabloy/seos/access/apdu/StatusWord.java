/*
 * Value type for the two status bytes, compared by value rather than by identity, because parse
 * builds new instances for codes outside KNOWN. An unmatched code such as 6985 is named STATUS and
 * prints as "STATUS (6985)".
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

/**
 * The two-byte ISO/IEC 7816-4 status word of a response. {@link #parse(byte[])} returns the
 * constant for a known code; any 61xx equals {@link #BYTES_REMAINING} and keeps its count.
 */
public final class StatusWord {

    private static final int SW1_BYTES_REMAINING = 0x61;

    public static final StatusWord NO_ERROR = new StatusWord("NO_ERROR", 0x90, 0x00);
    /**
     * Absent from KNOWN, so parse never returns this instance; it is the comparison target that
     * every 61xx equals.
     */
    public static final StatusWord BYTES_REMAINING = new StatusWord("BYTES_REMAINING", SW1_BYTES_REMAINING, 0x00);
    public static final StatusWord WRONG_LENGTH = new StatusWord("WRONG_LENGTH", 0x67, 0x00);
    public static final StatusWord FILE_NOT_FOUND = new StatusWord("FILE_NOT_FOUND", 0x6A, 0x82);
    public static final StatusWord UNKNOWN = new StatusWord("UNKNOWN", 0x6F, 0x00);

    /**
     * Codes that parse maps to shared constants, matched on both bytes and tried in this order.
     */
    private static final StatusWord[] KNOWN = {NO_ERROR, WRONG_LENGTH, FILE_NOT_FOUND, UNKNOWN};

    private final String name;
    private final byte sw1;
    private final byte sw2;

    private StatusWord(String name, int sw1, int sw2) {
        this.name = name;
        // Stored as bytes so they compare directly with the raw status array; 0x90 becomes the
        // same negative byte on both sides.
        this.sw1 = (byte) sw1;
        this.sw2 = (byte) sw2;
    }

    public static StatusWord parse(byte[] status) {
        if (status == null || status.length != 2) {
            throw new IllegalArgumentException("Status word must be 2 bytes");
        }
        for (StatusWord known : KNOWN) {
            if (known.sw1 == status[0] && known.sw2 == status[1]) {
                return known;
            }
        }
        // An SW1 of 0x61 names the new instance after BYTES_REMAINING; every other unmatched code
        // is named STATUS.
        String name = (status[0] == SW1_BYTES_REMAINING) ? BYTES_REMAINING.name : "STATUS";
        return new StatusWord(name, status[0], status[1]);
    }

    /**
     * The Le for GET RESPONSE: the count of a 61xx status (0x00 meaning 256 or more).
     */
    public Byte bytesRemaining() {
        // Autoboxed from sw2, so for 6110 this is 0x10.
        return sw2;
    }

    public byte[] toBytes() {
        return new byte[]{sw1, sw2};
    }

    public String toHexString() {
        return HexUtils.toHex(toBytes());
    }

    private boolean isBytesRemaining() {
        return sw1 == SW1_BYTES_REMAINING;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof StatusWord)) {
            return false;
        }
        StatusWord other = (StatusWord) obj;
        // Any two 61xx words are equal whatever their counts.
        if (isBytesRemaining() && other.isBytesRemaining()) {
            return true;
        }
        return sw1 == other.sw1 && sw2 == other.sw2;
    }

    @Override
    public int hashCode() {
        // A 61xx word hashes on its first byte only, which keeps hashCode consistent with equals
        // across different counts.
        return isBytesRemaining() ? sw1 : 31 * sw1 + sw2;
    }

    @Override
    public String toString() {
        return name + " (" + toHexString() + ")";
    }
}
