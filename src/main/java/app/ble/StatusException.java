/*
 * Unchecked exception that carries a short reason code and no message.
 */
package app.ble;

public class StatusException extends RuntimeException {
    private final short reason;

    public StatusException(short reason) {
        this.reason = reason;
    }

    public short getReason() {
        return reason;
    }
}
