package app.ble;

import com.assaabloy.lorvotor.api.ble.SessionState;

public interface SessionListener {
  void onStateChanged(SessionState state);

  void onOpened();

  void onClosed();

  void onMessageReceived(BleDevice device, SessionState state);

  BleSessionApi handleMessage(BleDevice device);
}
