/*
 * Callbacks for session state, open and close events, and per-device messages, one of which
 * returns a session API.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.SessionState;

public interface SessionListener {
  void onStateChanged(SessionState state);

  void onOpened();

  void onClosed();

  void onMessageReceived(BleDevice device, SessionState state);

  BleSessionApi handleMessage(BleDevice device);
}
