package app.ble;

import com.assaabloy.mobilekeys.api.ble.SessionState;

/**
 * Hears what happens to the GATT connection of a reader session.
 */
public interface ClientPolicy {

    void onConnected(BleDevice device, int retriesLeft);

    void onDisconnected(BleDevice device, SessionState lastState);

    void onDisconnectedWithError(BleDevice device, SessionState lastState);

    void onStateChanged(SessionState state);
}
