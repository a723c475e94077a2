/*
 * Moves each code point down within its CodeRange by highOffset plus lowOffset plus the
 * character's position, with fromOffset wrapping the result back into that range.
 */
package app.ble;

public class ShiftDecoderOffsetSub extends ShiftDecoderBase {

    @Override
    public String shiftDecode(String input, char highOffset, char lowOffset) {
        int[] outputBuffer = new int[input.length()];
        int outputLength = 0;
        CharCursor cursor = new CharCursor(input);
        while (cursor.hasRemaining()) {
            int inputChar = cursor.nextChar();
            CodeRange range = CodeRange.forCode(inputChar);
            int code2 = range.toOffset(inputChar);
            // With values 2 and 5, the first character moves back 7 offsets: 'A' (offset 64)
            // becomes offset 57 and comes out as ':'.
            int mask = (highOffset + outputLength + lowOffset);
            code2 = (code2 - mask);
            int codePoint = range.fromOffset(code2);
            outputBuffer[outputLength] = codePoint;
            outputLength++;
        }
        return new String(outputBuffer, 0, outputLength);
    }

}
