/*
 * Moves each code point down within its CodeRange by highOffset minus lowOffset plus the
 * character's position, with fromOffset wrapping the result back into that range.
 */
package app.ble;

public class ShiftDecoderOffsetAdd extends ShiftDecoderBase {

    @Override
    public String shiftDecode(String input, char highOffset, char lowOffset) {
        int[] outputBuffer = new int[input.length()];
        int outputLength = 0;
        CharCursor cursor = new CharCursor(input);
        while (cursor.hasRemaining()) {
            int codePoint = cursor.nextChar();
            CodeRange codeRange = CodeRange.forCode(codePoint);
            int offset = codeRange.toOffset(codePoint);
            // With highOffset 'd' (100) and lowOffset 'a' (97), the first character moves back 3
            // offsets and the second 4; a negative total moves it forward instead.
            int shift = highOffset + outputLength - lowOffset;
            offset = offset - shift;
            codePoint = codeRange.fromOffset(offset);
            outputBuffer[outputLength] = codePoint;
            outputLength++;
        }
        return new String(outputBuffer, 0, outputLength);
    }

}
