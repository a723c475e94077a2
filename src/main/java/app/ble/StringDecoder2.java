/*
 * Rebuilds a string one code point at a time. Each code point is turned into an index by its
 * mapping, shifted by both key characters plus its position, then wrapped back through that
 * mapping's expand.
 */
package app.ble;

public class StringDecoder2 extends IndexedDecoder {
    public static int counterA = 0;
    public static int seedA = 15;
    public static int seedB = 1;
    public static int modulus = 2;

    @Override
    public String decode(String str, char c, char c2) {
        // The UTF-16 length is at least the number of code points, so i never overruns the array.
        int[] iArr = new int[str.length()];
        CharCursor2 charCursor = new CharCursor2(str);
        int i = 0;
        while (charCursor.hasNext()) {
            int nextChar = charCursor.nextChar();
            CodepointMapping forCodepoint = CodepointMapping.forCodepoint(nextChar);
            int index = forCodepoint.toIndex(nextChar);
            // This check only updates the shared static counters; the shifted index below does not
            // depend on them.
            int seed = seedA;
            if (seed * (seedB + seed) % modulus != 0) {
                seedA = constantFifteen();
                counterA = 95;
            }
            // E.g. index 10 at position 2 with c=5 and c2=1 is passed to expand as 18.
            iArr[i] = forCodepoint.expand(index + (c + i) + c2);
            i++;
        }
        return new String(iArr, 0, i);
    }

    public static int constantFifteen() {
        return 15;
    }
}
