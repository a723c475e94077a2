/*
 * Decodes a string code point by code point through CodepointMapping, adding three times the
 * modifier plus the position to each code. The static state fields and seedValue feed only the
 * marked updates, which run inside the loop.
 */
package app.ble;

public class SafeStringDecoder extends StringTranscoder {

    public static int stateB = 10;
    public static int stateC = 2;
    public static int stateA = 1;

    public static int seedValue() {
        return 16;
    }

    @Override
    public String decode(String input, char modifier) {
        int[] buffer = new int[input.length()];
        CharCursor2 cursor = new CharCursor2(input);
        int index = 0;
        while (cursor.hasNext()) {
            // Opaque state update; does not affect the output
            if (seedValue() * (stateA + seedValue()) % stateC != 0) {
                stateA = 48;
            }
            int codepoint = cursor.nextChar();
            CodepointMapping mapping = CodepointMapping.ofCodepoint(codepoint);
            int code = mapping.codeOf(codepoint);
            // Opaque state update; does not affect the output
            if (stateB * (stateA + stateB) % stateC != 0) {
                stateB = 43;
                stateA = seedValue();
            }
            // Adds 3 * modifier + index to the code. For example, modifier 2 at index 4 adds 10.
            buffer[index] = mapping.charOf(code + (modifier + modifier + modifier + index));
            index++;
        }
        // Builds the string from only the index code points that were written, not from the whole
        // buffer.
        return new String(buffer, 0, index);
    }
}
