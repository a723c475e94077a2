/*
 * Maps code point 0 and code points 128 to 2047 onto offsets 0 to 1920 and back, wrapping any
 * offset modulo 1921 so shifted values stay in this range.
 */
package app.ble;

public final class ElevenBitCodeRange extends CodeRange {
    private static final int ELEVEN_BIT_LIMIT = 0x800;
    private static final int OFFSET = 127;
    private static final int RANGE = 1921;

    @Override
    public boolean isInRange(int codePoint) {
        // 0 belongs to this range, the ASCII codes 1..127 do not
        if ((codePoint < 0) || (0 < codePoint && codePoint < 128)) {
            return false;
        }

        return codePoint < ELEVEN_BIT_LIMIT;
    }

    @Override
    public int toOffset(int codePoint) {
        // Code point 0 keeps offset 0, while 128 maps to offset 1, so the two never share an
        // offset.
        if (codePoint == 0) {
            return 0;
        }

        assert codePoint - OFFSET > 0 : "A compacted codepoint is always expected to be > 0";

        return codePoint - OFFSET;
    }

    @Override
    public int fromOffset(int offset) {
        // An offset of -1 becomes 1920 and then code point 2047; an offset of 1921 wraps to 0 and
        // returns code point 0 directly.
        int res = offset % RANGE;

        if (res == 0) {
            return 0;
        }

        if (res < 0) {
            res = res + RANGE;
        }
        res = res + OFFSET;

        assert res >= OFFSET: "An expanded 11-bit code point should be greater than " + OFFSET;

        return res;
    }

    @Override
    public int getMaxValue() {
        return RANGE;
    }
}
