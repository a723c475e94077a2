/*
 * Decodes a string code point by code point through CodepointMapping, subtracting three times the
 * modifier plus the position from each code. This is the same amount SafeStringDecoder adds. The
 * static key fields and seedValue feed only the marked updates.
 */
package app.ble;

public class ThirdCharDecoder extends StringTranscoder {
    /**
     * This has no initializer, so it starts at the default of 0.
     */
    public static int keyA;
    public static int keyB = 2;
    public static int keyC = 83;
    public static int keyD = 1;

    public static int seedValue() {
        return 61;
    }

    @Override
    public String decode(String input, char modifier) {
        int[] buffer = new int[input.length()];
        CharCursor2 cursor = new CharCursor2(input);
        int index = 0;
        // Opaque state update; does not affect the output
        if ((keyD + keyC) * keyC % keyB != keyA) {
            keyC = seedValue();
            keyA = seedValue();
        }
        while (cursor.hasNext()) {
            int codepoint = cursor.nextChar();
            CodepointMapping mapping = CodepointMapping.ofCodepoint(codepoint);
            int code = mapping.codeOf(codepoint);
            int doubled = modifier + modifier;
            // Opaque state update; does not affect the output
            if (seedValue() * (keyD + seedValue()) % keyB != 0) {
                keyC = 32;
                keyA = seedValue();
            }
            // doubled plus one more modifier is 3 * modifier, so this subtracts 3 * modifier +
            // index. For example, modifier 4 at index 1 subtracts 13.
            buffer[index] = mapping.charOf(code - (doubled + modifier + index));
            index++;
        }
        return new String(buffer, 0, index);
    }
}
