/*
 * A single callback that reports a GATT update together with an accompanying exception object.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

public interface GattEventListener {
    void onGattUpdate(BluetoothGatt bluetoothGatt, GattException gattException);
}
