/*
 * Holds endpoint option flags as a hex string. The constructor also builds the same flags once as
 * a binary string, four bits per hex digit.
 */
package com.assaabloy.mobilekeys.api;

public class EndpointOptionFlags {
    private static final int HEX_RADIX = 16;
    private final String optionFlags;
    private final String binaryRepresentation;

    public EndpointOptionFlags(final String optionFlags) {
        this.optionFlags = optionFlags;
        StringBuilder binaryOptionFlags = new StringBuilder();

        // For "A3", A gives 1010 and 3 gives 0011, so the result is 10100011; an empty string
        // yields an empty result.
        for(int i = 0; i < optionFlags.length(); i++) {
            String optionFlag = optionFlags.substring(i, i+1);
            // A character that is not a hex digit throws NumberFormatException.
            int optionFlagInt = Integer.valueOf(optionFlag, HEX_RADIX);
            String binaryOptionFlag = Integer.toBinaryString(optionFlagInt);
            // Pad with left zeroes, in order to have binary numbers of four digits per option flag
            binaryOptionFlags.append(leftPad(binaryOptionFlag, '0', 4));
        }

        binaryRepresentation = binaryOptionFlags.toString();
    }

    /**
     * Prepends c until text reaches len, so ("11", '0', 4) gives "0011"; text already that long is
     * returned unchanged.
     */
    private String leftPad(String text, char c, int len) {
        if (text.length() >= len) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        while (sb.length() < len - text.length()) {
            sb.append(c);
        }
        sb.append(text);
        return sb.toString();
    }

    public String binaryRepresentation() {
        return this.binaryRepresentation;
    }

    public String hexRepresentation() {
        return this.optionFlags;
    }

    @Override
    public String toString() {
        return "EndpointOptionFlags{" +
                "optionFlags='" + optionFlags + '\'' +
                ", binaryRepresentation='" + binaryRepresentation + '\'' +
                '}';
    }
}
