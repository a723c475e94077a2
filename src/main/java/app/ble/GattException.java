package app.ble;

/**
 * A failure of a GATT (BLE) session or of the channel it runs over.
 */
public class GattException extends RuntimeException {
    public GattException(String message) {
        super(message);
    }

    /**
     * @param fatal true where the session cannot go on (retries used up, a timer set twice).
     */
    public GattException(String message, boolean fatal) {
        super(message);
    }
}
