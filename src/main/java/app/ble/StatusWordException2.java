package app.ble;

/**
 * Thrown by {@link ApduBuffer} when it is used out of order (1), out of bounds (2), with a bad length (3)
 * or on an I/O error (4).
 */
public class StatusWordException2 extends StatusException {

    public StatusWordException2(short status) {
        super(status);
    }

    public static void throwStatus(short status) {
        throw new StatusWordException2(status);
    }
}
