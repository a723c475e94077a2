/*
 * Marshmallow-level connector whose connectGatt uses the four-argument BluetoothDevice overload,
 * available from API 23, passing config.transportFlags() as the transport.
 */
package app.ble

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.os.Build
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

@TargetApi(Build.VERSION_CODES.M)
open class GattConnectorApi23 : GattClientImpl {
    constructor(
        context: Context,
        executor: Scheduler,
        gattCharacteristics: Map<Int, UuidPair>,
        policy: ClientPolicy,
        config: GattConfig,
        priority: GattConfig.ConnectionPriority
    ) : super(context, executor, gattCharacteristics, policy, config, priority)

    override fun connectGatt(device: BluetoothDevice, cb: BluetoothGattCallback): BluetoothGatt? {
        // The platform result is not null-checked, so a null from connectGatt reaches the caller
        // instead of throwing.
        val res = device.connectGatt(context, config.autoConnect(), cb, config.transportFlags())
        return res
    }
}
