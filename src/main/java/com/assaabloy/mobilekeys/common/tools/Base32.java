/*
 * Converts between bytes and Base32 text by passing bits through an int buffer. encode takes 8
 * bits per byte and emits 5-bit groups, and decode takes 5 bits per character and emits bytes.
 * Empty input gives empty output both ways.
 */
package com.assaabloy.mobilekeys.common.tools;

/**
 * Base32 with the extended-hex alphabet 0-9, A-V (5 bits a character, no padding). Decoding
 * accepts either case.
 */
public final class Base32 {

    private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUV";
    private static final int BITS_PER_CHAR = 5;

    private Base32() {
    }

    public static String encode(byte[] data) {
        StringBuilder out = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (byte b : data) {
            // Only the low bits are ever read, so high bits shifted out of the int do no harm.
            buffer = (buffer << 8) | (b & 0xFF);
            bits += 8;
            while (bits >= BITS_PER_CHAR) {
                bits -= BITS_PER_CHAR;
                out.append(ALPHABET.charAt((buffer >> bits) & 0x1F));
            }
        }
        if (bits > 0) {
            // The last partial group is padded on the right with zero bits: the single byte 0xFF
            // gives 31 then 28, so it encodes as "VS".
            out.append(ALPHABET.charAt((buffer << (BITS_PER_CHAR - bits)) & 0x1F));
        }
        return out.toString();
    }

    /**
     * Trailing bits that do not fill a byte are dropped.
     */
    public static byte[] decode(String text) {
        // Floors the bit count: two characters give 10 bits and so one byte, and the two spare
        // bits are dropped, which decodes "VS" back to 0xFF.
        byte[] out = new byte[text.length() * BITS_PER_CHAR / 8];
        int buffer = 0;
        int bits = 0;
        int index = 0;
        for (int i = 0; i < text.length(); i++) {
            int value = Character.digit(text.charAt(i), 32);
            if (value < 0) {
                throw new IllegalArgumentException("Invalid Base32 character: " + text.charAt(i));
            }
            buffer = (buffer << BITS_PER_CHAR) | value;
            bits += BITS_PER_CHAR;
            if (bits >= 8) {
                bits -= 8;
                out[index++] = (byte) (buffer >> bits);
            }
        }
        return out;
    }
}
