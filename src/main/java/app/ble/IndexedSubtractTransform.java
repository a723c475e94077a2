/*
 * Shifts each code point backward within its CodeRange by twice the key plus its position, and
 * fromOffset is left to bring the result back into range.
 */
package app.ble;

public class IndexedSubtractTransform extends TransformBase {

    @Override
    public String transform(String object, char scrambleInt) {

        int[] array = new int[object.length()];
        int i = 0;
        CharCursor cc = new CharCursor(object);
        while (cc.hasRemaining()) {
            int cp = cc.nextChar();
            CodeRange c = CodeRange.forCode(cp);
            int offset = c.toOffset(cp);
            // Example: key 3 subtracts 6, 7 and 8 at positions 0, 1 and 2.
            offset -= scrambleInt + scrambleInt + i;
            int cp2 = c.fromOffset(offset);
            array[i] = cp2;
            i++;
        }
        return new String(array, 0, i);
    }


}
