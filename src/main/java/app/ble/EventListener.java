/*
 * Receives failures, keyed progress values, attribute events, state changes and resets as
 * callbacks.
 */
package app.ble;

public interface EventListener {

    void onFailure(String errorMessage);

    void notifyProgress(String key, int value);

    void onEvent(Event.AttributeType attributeType);

    void onStateChanged(Event secureCredentialAccessViewState);

    void onReset();
}
