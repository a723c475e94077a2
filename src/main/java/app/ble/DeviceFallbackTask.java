/*
 * Runnable that, for type 0, reports the device to the owner's callback as ready; for any other
 * type it fetches the owner's logger and boxes the type, but makes no callback.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

public final class DeviceFallbackTask implements Runnable
{
    public final GattServerHandler owner;
    public final int type;
    public final BluetoothDevice device;
    public DeviceFallbackTask(GattServerHandler owner, int type, BluetoothDevice device)
    {
        super();
        this.owner = owner;
        this.type = type;
        this.device = device;
    }

    @Override
    public final void run()
    {
        if(this.type == 0)
        {
            GattServerHandler.getCallback(this.owner).onDeviceReady(this.device);
        }
        else
        {
            GattServerHandler.getLogger(this.owner);
            Integer.valueOf(this.type);
        }
    }
}
