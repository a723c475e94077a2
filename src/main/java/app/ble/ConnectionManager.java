package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Hears the GATT server's events for the reader connected to the phone, one at a time on the
 * event executor.
 */
public interface ConnectionManager {

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceDisconnected(BluetoothDevice device);

    /** The last notification reached the device. */
    void onDeviceReady(BluetoothDevice device);

    void onDataWritten(BluetoothDevice device, byte[] payload);

    void onNotificationsEnabled(BluetoothDevice device, BluetoothGattDescriptor descriptor);

    void onNotificationsDisabled(BluetoothDevice device);

    void onMtuChanged(BluetoothDevice device, int mtu);

    void removeConnection();
}
