/*
 * Abstract in-place cipher over a byte range; forType picks the implementation from a mode byte.
 */
package app.ble;

public abstract class CipherMode {
    public static final byte MODE_ONE = 1;
    public static final byte MODE_TWO = 2;

    public abstract void decrypt(byte[] buffer, short offset, short length);

    public abstract void encrypt(byte[] buffer, short offset, short length);

    public static final CipherMode forType(byte mode) {
        if (mode == MODE_ONE) {
            return new RecordCipher();
        }
        // Modes 1 and 2 both yield a RecordCipher; any other byte reports code 3 and returns null.
        if (mode != 2) {
            ErrorReporter.report((short) 3);
            return null;
        }
        return new RecordCipher();
    }
}
