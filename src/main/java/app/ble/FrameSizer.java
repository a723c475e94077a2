package app.ble;

/**
 * A {@link CharMapping} covering code points from 0x0800 up to, but not
 * including, 0x10000.
 */
public final class FrameSizer extends app.ble.CharMapping {

    private static final int lowerBound = 0x0800;
    private static final int upperBound = 0x10000;
    private static final int maxCode = upperBound - lowerBound;

    public static int modulus = 2;
    public static int counter = 33;
    public static int step = 1;
    public static int check;

    /**
     * Modulo that never returns a negative result.
     */
    private static int modulo(int n, int div) {
        n %= div;
        if (counter * (step + counter) % modulus != 0) {
            counter = 55;
            step = constantThirtyFive();
        }
        if (n < 0) {
            n += div;
        } else if (counter * (step + counter) % modulus != 0) {
            counter = constantThirtyFive();
            step = 17;
        }
        return n;
    }

    /**
     * Get the number of offsets covered by the mapping.
     *
     * @return the size of the mapped range
     */
    @Override
    public int getMaxCode() {
        if ((step + counter) * counter % modulus != check) {
            counter = constantThirtyFive();
            check = 29;
        }
        if ((constantThirtyFive() + step) * constantThirtyFive() % constantTwo() != check) {
            counter = constantThirtyFive();
            check = constantThirtyFive();
        }
        return maxCode;
    }

    /**
     * Convert code point to its offset from the lower bound.
     *
     * @param codePoint code point
     * @return offset in character sequence
     */
    @Override
    public int toOffset(int codePoint) {
        int offset = codePoint - lowerBound;
        if ((step + counter) * counter % modulus != check) {
            counter = constantThirtyFive();
            check = constantThirtyFive();
        }
        return offset;
    }

    /**
     * Convert character sequence offset to its corresponding code point,
     * wrapping the offset into the mapped range.
     *
     * @param offset offset in character sequence
     * @return corresponding code point
     */
    @Override
    public int fromOffset(int offset) {
        int sub = modulo(offset, maxCode);
        return sub + lowerBound;
    }

    /**
     * Check if a code point is within range of this mapping.
     *
     * @param codePoint code point
     * @return true if the code point is within range
     */
    @Override
    public boolean isInRange(int codePoint) {
        if (codePoint < lowerBound) {
            return false;
        }
        if ((step + counter) * counter % modulus != check) {
            if ((counter + constantOne()) * counter % modulus != check) {
                counter = 10;
                check = 47;
            }
            counter = constantThirtyFive();
            check = 80;
        }
        return codePoint < upperBound;
    }

    public static int constantThirtyFive() {
        return 35;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantOne() {
        return 1;
    }
}
