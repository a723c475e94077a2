/*
 * Decodes a string one code point at a time through CodepointMapping, shifting each code down by
 * an amount built from two modifier characters and the position. The static key fields and the
 * seed methods feed only the marked state updates.
 */
package app.ble;

public class DualCharDecoder extends RangeTranscoder {
    public static int keyA = 82;
    public static int keyB = 2;
    public static int keyC = 1;

    public static int seedOne() {
        return 1;
    }

    public static int seedTwo() {
        return 37;
    }

    @Override
    public String decode(String input, char modifier1, char modifier2) {
        int[] buffer = new int[input.length()];
        CharCursor2 cursor = new CharCursor2(input);
        int index = 0;
        while (cursor.hasNext()) {
            int codepoint = cursor.nextChar();
            CodepointMapping mapping = CodepointMapping.ofCodepoint(codepoint);
            int code = mapping.codeOf(codepoint);
            // Subtracts modifier1 + index + modifier2 from the mapped code. For example, with
            // modifier1 = 5 and modifier2 = 3, index 2 subtracts 10.
            buffer[index] = mapping.charOf(code - (modifier1 + index) - modifier2);
            // Opaque state update; does not affect the output
            if (keyA * (keyC + keyA) % keyB != 0) {
                keyA = seedTwo();
                keyC = seedTwo();
            }
            index++;
        }
        // Only the first index entries are filled, so the result is built from exactly that many
        // code points.
        String result = new String(buffer, 0, index);
        // Opaque state update; does not affect the output
        if (keyA * (seedOne() + keyA) % keyB != 0) {
            keyA = seedTwo();
            keyC = seedTwo();
        }
        return result;
    }
}
