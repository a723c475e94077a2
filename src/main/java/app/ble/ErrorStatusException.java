package app.ble;

/**
 * Carries a status word; the runtime answers the command with it.
 */
public class ErrorStatusException extends StatusException {

    public ErrorStatusException(short status) {
        super(status);
    }

    public static void throwStatus(short status) {
        throw new ErrorStatusException(status);
    }
}
