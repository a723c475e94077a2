package com.assaabloy.mobilekeys.common.tools;

import app.hex.Hex;

/**
 * Hex text to bytes and back; output is uppercase without separators.
 */
public final class HexUtils {

    private HexUtils() {
    }

    public static String toHex(byte[] data) {
        return Hex.toHex(data);
    }

    /**
     * Whitespace between digits is ignored, so "00 02 00" reads as three bytes.
     */
    public static byte[] toBytes(String hex) {
        String digits = hex.replaceAll("\\s", "");
        if (digits.length() % 2 != 0) {
            throw new IllegalArgumentException("Hex string must have an even number of digits");
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(digits.charAt(2 * i), 16);
            int low = Character.digit(digits.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Invalid hex string: " + hex);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
