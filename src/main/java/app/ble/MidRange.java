/*
 * Maps code points from 0x0800 up to 0xFFFF to offsets counted from 0x0800 and back, wrapping any
 * offset so the result stays inside that range.
 */
package app.ble;

public final class MidRange extends CodeRange {
    private static final int RANGE_START = 0x0800;
    private static final int RANGE_END = 0x10000;
    private static final int RANGE_TOP = RANGE_END - RANGE_START;

    /**
     * Remainder that stays in 0..b-1 even for a negative a, e.g. modMod(-3, 5) gives 2.
     */
    private static int modMod(int a, int b) {
        int res = a % b;
        return res < 0 ? res + b : res;
    }

    @Override
    public int toOffset(int charCode) {
        return charCode - RANGE_START;
    }

    @Override
    public int fromOffset(int value) {
        // Example: value -1 wraps to 0xF7FF, and adding 0x0800 gives 0xFFFF.
        return modMod(value, RANGE_TOP) + RANGE_START;
    }

    @Override
    public boolean isInRange(int charCode) {
        return charCode >= RANGE_START && charCode < RANGE_END;
    }

    @Override
    public int getMaxValue() {
        return RANGE_TOP;
    }
}
