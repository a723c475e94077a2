package app.ble;

public abstract class CodeRange {
    public static final CodeRange MID_RANGE = new MidRange();
    public static final CodeRange LOW_RANGE = new LowRange();
    public static final CodeRange SINGLE_RANGE = new SingleRange();

    /**
     * Returns the {@code CodeRange} object corresponding to given character code point.
     *
     * @param charCode code point of the character
     * @return a {@code CodeRange} object corresponding to code point
     */
    public static CodeRange forCode(int charCode) {
        return charCode == 0 ? SINGLE_RANGE
                : (charCode & 0xF800) != 0 ? MID_RANGE
                : (charCode & 0x780) != 0 ? SINGLE_RANGE
                : LOW_RANGE;
    }

    /**
     * @param charCode character code point
     * @return the mapped value for given code point
     */
    public abstract int toOffset(int charCode);

    /**
     * Reverse operation to {@link #toOffset(int)}
     *
     * @param value a value to be transformed in the range of allowed characters
     * @return character code point for the value
     */
    public abstract int fromOffset(int value);

    public abstract boolean isInRange(int charCode);

    public abstract int getMaxValue();
}
