/*
 * Runnable that reports a connection change for one device to the owner's callback on whichever
 * thread runs it: type 0 reports a disconnect, type 2 a connect.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

public final class DeviceOperationTask implements Runnable
{
    public final GattServerHandler owner;
    public final int type;
    public final BluetoothDevice device;
    public DeviceOperationTask(GattServerHandler owner, int type, BluetoothDevice device)
    {
        super();
        this.owner = owner;
        this.type = type;
        this.device = device;
    }

    @Override
    public final void run()
    {
        // Any other type value, 1 included, matches no case, so the task then does nothing.
        switch(this.type)
        {
            case 0: {
                GattServerHandler.getCallback(this.owner).onDeviceDisconnected(this.device);
                break;
            }
            case 2: {
                GattServerHandler.getCallback(this.owner).onDeviceConnected(this.device);
                break;
            }
        }
    }
}
