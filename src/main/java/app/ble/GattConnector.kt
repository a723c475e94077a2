/*
 * Only the connection call differs from the parent class. The constructor forwards all its
 * arguments unchanged, and the inherited context and config supply the values used when
 * connecting.
 */
package app.ble

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

/**
 * API 26 variant of [GattConnectorApi23] that also passes the transport
 * and PHY flags from the config when connecting.
 */
@TargetApi(26)
class GattConnector(
    context: Context,
    scheduler: Scheduler,
    mapping: Map<Int, UuidPair>,
    clientPolicy: ClientPolicy,
    config: GattConfig,
    priority: GattConfig.ConnectionPriority
) : GattConnectorApi23(context, scheduler, mapping, clientPolicy, config, priority) {

    /**
     * Uses the five-argument connectGatt with the config's auto-connect flag, transport and PHY
     * values. cb receives the connection events, and the returned BluetoothGatt is the handle for
     * this device.
     */
    override fun connectGatt(device: BluetoothDevice, cb: BluetoothGattCallback): BluetoothGatt =
        device.connectGatt(
            context,
            config.autoConnect(),
            cb,
            config.transportFlags(),
            config.physicalFlags()
        )
}
