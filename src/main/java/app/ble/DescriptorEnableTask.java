/*
 * A Runnable that holds a device and the descriptor that was written and, when run, passes both to
 * the owner's callback from GattServerHandler.getCallback as a notifications-enabled event.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattDescriptor;

public final class DescriptorEnableTask implements Runnable
{
    public final GattServerHandler owner;
    public final BluetoothDevice device;
    public final BluetoothGattDescriptor descriptor;
    public DescriptorEnableTask(GattServerHandler owner, BluetoothDevice device, BluetoothGattDescriptor descriptor)
    {
        super();
        this.owner = owner;
        this.device = device;
        this.descriptor = descriptor;
    }

    @Override
    public final void run()
    {
        GattServerHandler.getCallback(this.owner).onNotificationsEnabled(this.device, this.descriptor);
    }
}
