/*
 * A Runnable that carries a device to the owner's callback, fetched through
 * GattServerHandler.getCallback at run time, as a notifications-disabled event.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

public final class DescriptorDisableTask implements Runnable
{
    public final GattServerHandler owner;
    public final BluetoothDevice device;
    public DescriptorDisableTask(GattServerHandler owner, BluetoothDevice device)
    {
        super();
        this.owner = owner;
        this.device = device;
    }

    @Override
    public final void run()
    {
        GattServerHandler.getCallback(this.owner).onNotificationsDisabled(this.device);
    }
}
