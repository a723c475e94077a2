/*
 * Contract for a session with a mobile-keys Device, covering its lifecycle, busy and connection
 * checks, and byte-array payload exchange.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.Device;

public interface BleSessionApi
{
    public boolean isConnected();

    public boolean hasKey();

    public boolean startSession(Device device);

    public void reset();

    public boolean isBusy();

    public void sendPayload(byte[] payload);

    public byte[] readPayload();

    public void setMode(int mode);

    public void finish();
}
