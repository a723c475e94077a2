package app.ble;

/**
 * Thrown when the readback server answers with an error.
 */
public class ReadbackException extends RuntimeException {

    public ReadbackException(String message) {
        super(message);
    }
}
