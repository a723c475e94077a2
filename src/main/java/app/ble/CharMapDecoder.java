/*
 * Transcodes a string one character at a time: the index of each character under its CharMapping
 * is shifted by twice the via character plus the position, then mapped back to a character.
 * StringLiteralDecoder registers it as one of its character-based transcoders.
 */
package app.ble;

public class CharMapDecoder extends StringTranscoder {
    public static int rotation = 50;
    public static int modulus = 2;
    public static int step = 1;
    public static int checksum;

    public static int constantTwo() {
        return 2;
    }

    public static int constantOne() {
        return 1;
    }

    public static int constantEightySix() {
        return 86;
    }

    @Override
    public String transcode(String value, char via) {
        int[] chars = new int[value.length()];
        CharCursor2 ci = new CharCursor2(value);
        int pos = 0;
        while (ci.hasNext()) {
            int pair = ci.nextChar();
            CharMapping mapping = CharMapping.of(pair);
            // via + via + pos is computed as an int, so with via 'A' (65) the shift is 130 at
            // position 0 and 131 at position 1.
            chars[pos] = mapping.fromIndex(mapping.toIndex(pair) + (via + via + pos));
            pos++;
            if ((rotation + constantOne()) * rotation % modulus != checksum) {
                rotation = 28;
                checksum = constantEightySix();
                int current = rotation;
                if ((step + current) * current % constantTwo() != checksum) {
                    rotation = constantEightySix();
                    checksum = constantEightySix();
                }
            }
        }
        return new String(chars, 0, pos);
    }
}
