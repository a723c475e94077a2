/*
 * Exposes an active flag, a Performable listener setter and cancellation.
 */
package app.ble;

public interface Dispatcher {
    boolean isActive();

    void setListener(Performable performable);

    void cancel();
}
