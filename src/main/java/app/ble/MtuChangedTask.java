/*
 * Runnable that carries one device's MTU change and, when run, forwards the device and MTU to the
 * callback obtained from the owning GattServerHandler.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

public final class MtuChangedTask implements Runnable
{
    public final GattServerHandler owner;
    public final int mtu;
    public final BluetoothDevice device;
    public MtuChangedTask(GattServerHandler owner, int mtu, BluetoothDevice device)
    {
        super();
        this.owner = owner;
        this.mtu = mtu;
        this.device = device;
    }

    @Override
    public final void run()
    {
        GattServerHandler.getCallback(this.owner).onMtuChanged(this.device, this.mtu);
    }
}
