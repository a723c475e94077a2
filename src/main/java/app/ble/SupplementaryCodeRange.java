/*
 * Maps code points 65536 to 1114111 to offsets 0 to 1048575 and back, and wraps any offset modulo
 * 1048576.
 */
package app.ble;

public final class SupplementaryCodeRange extends CodeRange {

    private static final int SUPPLEMENTARY_OFFSET = 65536;
    private static final int MAX_CODE_POINT = 1114112;
    private static final int COMPACTED_RANGE = 1048576;

    @Override
    public boolean isInRange(int the) {
        if (the < SUPPLEMENTARY_OFFSET) return false;
        return the < MAX_CODE_POINT;
    }

    @Override
    public int toOffset(int the) {
        assert the >= SUPPLEMENTARY_OFFSET : "A pre-compacted codepoint should be greater than 65536";

        return the - SUPPLEMENTARY_OFFSET;
    }


    @Override
    public int fromOffset(int the) {
        // Java's % keeps the sign, so -1 stays -1 here, is lifted to 1048575 and becomes code
        // point 1114111.
        int point = the % COMPACTED_RANGE;

        if (point < 0) {
            point += COMPACTED_RANGE;
        }

        point += SUPPLEMENTARY_OFFSET;

        return point;
    }

    @Override
    public int getMaxValue() {
        return COMPACTED_RANGE;
    }
}
