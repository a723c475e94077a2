package app.ble;

import android.bluetooth.BluetoothGatt;

/**
 * A GATT callback run on the session's executor; a GattException it throws goes to the listener.
 */
public abstract class GattTask implements Runnable {
    private final BluetoothGatt gatt;
    private final GattEventListener next;

    public GattTask(BluetoothGatt gatt, GattEventListener next) {
        this.gatt = gatt;
        this.next = next;
    }

    public abstract void execute(BluetoothGatt gatt);

    @Override
    public final void run() {
        try {
            execute(gatt);
        } catch (GattException e) {
            next.onGattUpdate(gatt, e);
        }
    }
}
