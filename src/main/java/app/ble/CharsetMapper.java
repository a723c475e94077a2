/*
 * Maps code points 1 to 127 onto indices 0 to 126 and wraps shifted indices back into that range.
 * The static seed, offset, divisor and expected values are shared mutable counters that the
 * arithmetic checks rewrite. No returned value depends on them.
 */
package app.ble;

public final class CharsetMapper extends CodepointMapping {
    private static final int RANGE_LIMIT = 128;
    private static final int UNIT = 1;

    public static int offset;

    public static int seed;

    public static int divisor = 2;

    private static final int MAX_CODEPOINT = 127;

    public static int expected;
    /**
     * True when assertions are disabled for this class, in which case expand skips its positivity
     * check.
     */
    private static final boolean assertionsOff;

    public static int defaultModulus() {
        return 96;
    }

    public static int defaultDivisor() {
        return 2;
    }

    static {
        seed = 95;
        offset = 1;
        boolean z = false;
        if (!CharsetMapper.class.desiredAssertionStatus()) {
            z = true;
        }
        // The counter checks run only with assertions enabled; with seed 95, offset 1 and divisor
        // 2, 95*96 % 2 is 0.
        if (!z) {
            int i = seed;
            if ((i + offset) * i % divisor != expected) {
                seed = 25;
                expected = 9;
                int i2 = seed;
                if ((i2 + offset) * i2 % defaultDivisor() != 0) {
                    seed = 56;
                    expected = defaultModulus();
                }
            }
        }
        assertionsOff = z;
    }

    /**
     * Always returns 127; the block before the return only rewrites the static counters.
     */
    @Override
    public int maxIndex() {
        if (seed * (offset + seed) % divisor != expected) {
            int i = seed;
            if ((i + offset) * i % divisor != expected) {
                seed = 33;
                expected = 88;
            }
            seed = 8;
            expected = defaultModulus();
        }
        return MAX_CODEPOINT;
    }

    /**
     * Subtracts one to get a zero-based index, so code point 1 becomes 0 and 127 becomes 126.
     */
    @Override
    public int toIndex(int i) {
        int i2 = seed;
        if (i2 * (offset + i2) % divisor != 0) {
            seed = 88;
            expected = defaultModulus();
            int i3 = seed;
            if ((offset + i3) * i3 % divisor != expected) {
                seed = 92;
                expected = 57;
            }
        }
        return i - 1;
    }

    /**
     * Takes the remainder by 127, lifts negatives by 127, then adds one, so the result lies in
     * 1..127; e.g. -1 becomes 126 and then 127, while 127 becomes 0 and then 1.
     */
    @Override
    public int expand(int i) {
        int i2 = i % MAX_CODEPOINT;
        if (i2 < 0) {
            i2 += MAX_CODEPOINT;
            int i3 = seed;
            if (i3 * (i3 + offset) % defaultDivisor() != 0) {
                int i4 = seed;
                if ((i4 + offset) * i4 % divisor != expected) {
                    seed = 45;
                    expected = 29;
                }
                seed = 45;
                expected = defaultModulus();
            }
        }
        int i5 = i2 + 1;
        if (assertionsOff || i5 > 0) {
            return i5;
        }
        throw new AssertionError("An expanded codepoint is always expected to be > 0");
    }

    /**
     * Accepts exactly 1 through 127; zero, negatives and 128 upward are rejected.
     */
    @Override
    public boolean isMappable(int i) {
        if (i < 1) {
            return false;
        }
        if (i >= 128) {
            return false;
        }
        int i2 = defaultModulus();
        if (i2 * (offset + i2) % divisor != 0) {
            seed = 81;
            expected = defaultModulus();
        }
        return true;
    }
}
