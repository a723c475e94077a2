/*
 * Runnable that hands one device's written bytes to the owner's callback on whichever thread runs
 * it.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

public final class DeviceWriteTask implements Runnable
{
    public final GattServerHandler owner;
    public final BluetoothDevice device;
    /**
     * The array is stored as given, not copied, so changes the caller makes before the task runs
     * reach the callback.
     */
    public final byte[] payload;
    public DeviceWriteTask(GattServerHandler owner, BluetoothDevice device, byte[] payload)
    {
        super();
        this.owner = owner;
        this.device = device;
        this.payload = payload;
    }

    @Override
    public final void run()
    {
        GattServerHandler.getCallback(this.owner).onDataWritten(this.device, this.payload);
    }
}
