/*
 * Unchecked exception carrying only a message, so throwers need no throws clause.
 */
package app.ble;

public class StoreException extends RuntimeException {
    public StoreException(String message) {
        super(message);
    }
}
