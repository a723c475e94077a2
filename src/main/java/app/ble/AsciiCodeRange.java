/*
 * Maps code points 1 to 127 onto offsets 0 to 126 and back, wrapping any offset modulo 127 so that
 * a shifted value always lands inside that span.
 */
package app.ble;

public final class AsciiCodeRange extends CodeRange {
    private static final int MIN_CODEPOINT = 0x0001;
    private static final int ASCII_LIMIT = 0x80;
    private static final int ASCII_RANGE = ASCII_LIMIT - MIN_CODEPOINT;

    @Override
    public boolean isInRange(int codePoint) {
        if (codePoint < MIN_CODEPOINT) {
            return false;
        }

        return codePoint < ASCII_LIMIT;
    }

    @Override
    public int toOffset(int codePoint) {

        return codePoint - MIN_CODEPOINT;
    }

    @Override
    public int fromOffset(int offset) {
        // Java's % keeps the sign, so an offset of -1 stays -1 here, becomes 126 below, and comes
        // out as code point 127.
        int res = offset % ASCII_RANGE;
        if (res < 0) {
            res = res + ASCII_RANGE;
        }

        res = res + MIN_CODEPOINT;

        assert res > 0 : "An expanded codepoint is always expected to be > 0";
        return res;
    }

    @Override
    public int getMaxValue() {
        return ASCII_RANGE;
    }
}
