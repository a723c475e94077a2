/*
 * Shifts each character within its own code range by key plus its position minus stride, wrapping
 * so the result stays in that range.
 */
package app.ble;

public class RangeShiftDecoder extends ShiftDecoderBase {
    @Override
    public String shiftDecode(String input, char key, char stride) {
        int[] chars = new int[input.length()];
        CharCursor cursor = new CharCursor(input);

        int j = 0;
        while (cursor.hasRemaining()) {
            int c = cursor.nextChar();
            CodeRange range = CodeRange.forCode(c);
            // Because j grows by one per character, equal characters at different positions get
            // different shifts.
            chars[j] = range.fromOffset(range.toOffset(c) + key + j - stride);
            j++;
        }

        return new String(chars, 0, j);
    }
}
