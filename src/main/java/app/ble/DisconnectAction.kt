/*
 * Callback that removes the managed connection and then cancels the GATT server's connection to
 * the device given at construction, whatever address is passed.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattServer

class DisconnectAction(
    private val connectionManager: ConnectionManager,
    private val server: BluetoothGattServer,
    private val device: BluetoothDevice
) : Function1<String, Unit> {
    override fun invoke(address: String) {
        connectionManager.removeConnection()
        server.cancelConnection(device)
    }
}
