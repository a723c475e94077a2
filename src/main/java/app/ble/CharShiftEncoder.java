/*
 * Moves each code point up within its own CodeRange by twice the shift value plus the character's
 * position, with fromOffset wrapping the result back into that range.
 */
package app.ble;

public class CharShiftEncoder extends CharShiftBase {

    @Override
    public String transform(String input, char shift) {
        int[] outputBuffer = new int[input.length()];
        int outputLength = 0;
        CharCursor cursor = new CharCursor(input);
        while (cursor.hasRemaining()) {
            int inputChar = cursor.nextChar();
            CodeRange range = CodeRange.forCode(inputChar);
            int codeOffset = range.toOffset(inputChar);
            // For 'a' (offset 96) at position 0 with shift 'A' (65), 96 + 130 = 226, which wraps
            // modulo 127 to 99 and comes out as 'd'.
            int mask = (shift + shift + outputLength);
            codeOffset = (codeOffset + mask);
            int codePoint = range.fromOffset(codeOffset);
            outputBuffer[outputLength] = codePoint;
            outputLength++;
        }
        return new String(outputBuffer, 0, outputLength);
    }

}
