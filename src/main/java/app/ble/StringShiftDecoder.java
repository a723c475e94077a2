/*
 * Shifts each character within its code range by key plus its position index, with no stride term.
 */
package app.ble;

public class StringShiftDecoder extends SimpleShiftDecoder {
    @Override
    public String transform(String input, char key) {
        int[] chars = new int[input.length()];
        CharCursor cursor = new CharCursor(input);

        int j = 0;
        while (cursor.hasRemaining()) {
            int c = cursor.nextChar();
            CodeRange range = CodeRange.forCode(c);
            // At index 0 the shift is key alone. Each later position adds one more.
            chars[j] = range.fromOffset(range.toOffset(c) + key + j);
            j++;
        }

        return new String(chars, 0, j);
    }
}
