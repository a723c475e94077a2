/*
 * Class-wide static state shared by every caller: a one-level transaction depth, the last byte
 * given to flushByte, and array factories that ignore their flag argument. The AID helpers go
 * through DefaultSecureChannel.current(), so they need a channel that has already run
 * sendWithCallback or processed a command; before that current() is null.
 */
package app.ble;

/**
 * The system services of the in-process secure element behind {@link CipherFacade}: transient
 * arrays, the transaction depth, and the AIDs of the applets in {@link DefaultSecureChannel}.
 * Memory is the JVM's; a transaction is not rolled back.
 */
final class CipherCore {
    /**
     * Reported as the available memory by the three shortMode methods and by nextShortValue; it is
     * the largest short.
     */
    private static final short AVAILABLE = Short.MAX_VALUE;
    private static final short VERSION = 0x0202;
    private static byte transactionDepth;
    private static byte lastByte;

    private CipherCore() {
    }

    static void flushByte(byte data) {
        lastByte = data;
    }

    static Object[] newObjectArray(short count, byte flag) {
        return new Object[count];
    }

    static short nextShort() {
        return VERSION;
    }

    static byte getByteOf(Object input) {
        return 0;
    }

    static short shortModeZero() {
        return AVAILABLE;
    }

    static short shortModeOne() {
        return AVAILABLE;
    }

    static short shortModeTwo() {
        return AVAILABLE;
    }

    /** Begins a transaction. */
    static void resetCipher() {
        // Only depth 0 may begin, so a second begin without a commit or abort throws the status
        // instead of nesting.
        if (transactionDepth != 0) {
            ErrorStatusException.throwStatus((short) 27265);
        }
        transactionDepth = 1;
    }

    static boolean[] newBooleanArray(short count, byte flag) {
        return new boolean[count];
    }

    /**
     * The AID of the applet the current channel has selected, or null before any SELECT has found
     * an applet.
     */
    static AidBuffer newAidBuffer() {
        return DefaultSecureChannel.current().selectedAid();
    }

    static boolean checkAidBuffer(AidBuffer buffer) {
        return buffer != null && buffer.equals(DefaultSecureChannel.current().selectedAid());
    }

    /** Aborts the transaction. */
    static void clearState() {
        transactionDepth = 0;
    }

    static PageChain newCipherBuffer(AidBuffer buffer, byte flag) {
        Object applet = DefaultSecureChannel.current().lookupApplet(buffer);
        // The applet found under the buffer's AID is handed the current selected AID; if no applet
        // is registered under that AID, the result is null.
        return applet == null ? null : ((AbstractCommand) applet).prepare(newAidBuffer(), flag);
    }

    /** Commits the transaction. */
    static void reset() {
        transactionDepth = 0;
    }

    static byte[] newByteArray(short count, byte flag) {
        return new byte[count];
    }

    /** The transaction depth. */
    static byte nextByte() {
        return transactionDepth;
    }

    static boolean isActive() {
        return false;
    }

    static byte nextByteValue() {
        return lastByte;
    }

    static void resetAll() {
    }

    static AidBuffer newAidBufferFrom(byte[] input, short count, byte flag) {
        AidBuffer aid = new AidBuffer(input, count, flag);
        // The new AID is returned only if an applet is registered under it, so an unknown AID
        // yields null.
        return DefaultSecureChannel.current().lookupApplet(aid) == null ? null : aid;
    }

    static short nextShortValue() {
        return AVAILABLE;
    }

    static short[] newShortArray(short count, byte flag) {
        return new short[count];
    }

    static AidBuffer newEmptyAidBuffer() {
        return null;
    }
}
