/*
 * Callback contract with a single no-argument dispatch action.
 */
package app.ble;

public interface EventDispatcher {
    void dispatch();
}
