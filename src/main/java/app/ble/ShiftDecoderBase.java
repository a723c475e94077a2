/*
 * Common type for decoders that turn a string into another using a key and a stride.
 */
package app.ble;

public abstract class ShiftDecoderBase {
    public abstract String shiftDecode(String input, char key, char stride);
}
