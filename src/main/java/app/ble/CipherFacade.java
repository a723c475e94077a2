/*
 * A static front that hands almost every call unchanged to CipherCore. Through this one class,
 * callers allocate byte, short, boolean and object arrays, create AidBuffer and PageChain objects,
 * read next byte and short values, and reset state. Only getShortMode and getMaxShort hold logic
 * of their own: the first picks one of three CipherCore queries by mode, and the second returns a
 * fixed constant.
 */
package app.ble;

public final class CipherFacade {

    public static final byte MODE_ZERO = 0;
    public static final byte MODE_ONE = 1;
    public static final byte MODE_TWO = 2;
    /**
     * This equals MODE_TWO, so passing either one to getShortMode selects the same branch.
     */
    public static final byte MODE_TWO_ALT = 2;
    public static final byte MODE_ONE_ALT = 1;
    public static final byte MODE_ZERO_ALT = 0;

    /**
     * getMaxShort returns this as is, and no method here changes it.
     */
    private static final short MAX_SHORT_VALUE = 514;
    private static ApduBuffer instance = new ApduBuffer();

    public static void flushByte(byte data) { CipherCore.flushByte(data); }

    /**
     * The count and flag go through to CipherCore untouched, and that class decides what the flag
     * means.
     */
    public static Object[] newObjectArray(short count, byte flag) { return CipherCore.newObjectArray(count, flag); }

    public static short nextShort() { return CipherCore.nextShort(); }

    public static byte getByteOf(Object input) { return CipherCore.getByteOf(input); }

    /**
     * Modes 0, 1 and 2 each pick their own CipherCore query. Any other mode, for example 5, falls
     * out of the switch and calls CodedException2.fail with code 1. The return of 0 after that
     * call is reached only if fail returns.
     */
    public static short getShortMode(byte mode) {
        switch (mode) {
            case MODE_ZERO:
                return CipherCore.shortModeZero();
            case MODE_ONE:
                return CipherCore.shortModeOne();
            case MODE_TWO:
                return CipherCore.shortModeTwo();
        }
        CodedException2.fail((short) 1);
        return 0;
    }

    public static void resetCipher() { CipherCore.resetCipher(); }

    public static boolean[] newBooleanArray(short count, byte flag) { return CipherCore.newBooleanArray(count, flag); }

    public static AidBuffer newAidBuffer() { return CipherCore.newAidBuffer(); }

    public static boolean checkAidBuffer(AidBuffer buffer) { return CipherCore.checkAidBuffer(buffer); }

    public static void clearState() { CipherCore.clearState(); }

    public static PageChain newCipherBuffer(AidBuffer buffer, byte flag) { return CipherCore.newCipherBuffer(buffer, flag); }

    public static void reset() { CipherCore.reset(); }

    public static byte[] newByteArray(short count, byte flag) { return CipherCore.newByteArray(count, flag); }

    public static byte nextByte() { return CipherCore.nextByte(); }

    public static boolean isActive() { return CipherCore.isActive(); }

    public static byte nextByteValue() { return CipherCore.nextByteValue(); }

    public static void resetAll() { CipherCore.resetAll(); }

    public static AidBuffer newAidBufferFrom(byte[] input, short count, byte flag) { return CipherCore.newAidBufferFrom(input, count, flag); }

    public static short nextShortValue() { return CipherCore.nextShortValue(); }

    public static short getMaxShort() { return MAX_SHORT_VALUE; }

    public static short[] newShortArray(short count, byte flag) { return CipherCore.newShortArray(count, flag); }

    public static AidBuffer newEmptyAidBuffer() { return CipherCore.newEmptyAidBuffer(); }
}
