/*
 * KitKat-level GattSession that connects without a transport argument and then invokes, by
 * reflection, a no-argument gatt method named by a vvvnnn string; priority requests do nothing and
 * shouldSubscribe always returns false.
 */
package app.ble

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.os.Build
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@TargetApi(Build.VERSION_CODES.KITKAT)
open class GattConnectorApi19 : GattSession {

    private val logger: Logger = LoggerFactory.getLogger(GattConnectorApi19::class.java)!!

    constructor(
        context: Context,
        executor: Scheduler,
        gattCharacteristics: Map<Int, UuidPair>,
        policy: ClientPolicy,
        config: GattConfig,
        priority: GattConfig.ConnectionPriority
    ) : super(context, executor, gattCharacteristics, policy, config, priority)

    // Calls a no-argument method of the gatt by reflection; failures are ignored.
    private fun invokeGattMethod(ch: BluetoothGatt) {
        try {
            // getMethod finds only public no-parameter methods; a missing method or a failing call
            // is swallowed, so connectGatt still returns the gatt.
            ch.javaClass.getMethod(vvvnnn.b043B043B043Bл043B043Bл("", '\u00bb', '\u0091', '\u0003')).invoke(ch)
        } catch (error: Exception) {
        }
    }

    /**
     * No-op here: the priority argument is ignored.
     */
    override fun setConnectionPriority(gatt: BluetoothGatt, priority: Int) {
    }

    override fun connectGatt(device: BluetoothDevice, cb: BluetoothGattCallback): BluetoothGatt? {
        // The non-null type makes Kotlin throw NullPointerException here if the platform call
        // returns null.
        val gatt: BluetoothGatt = device.connectGatt(context, config.autoConnect(), cb)
        invokeGattMethod(gatt)
        return gatt
    }

    override fun shouldSubscribe(gatt: BluetoothGatt): Boolean {
        return false
    }

    override fun onMtuUpdated(value: Int) {
        // Only the message is built; nothing is logged.
        StringBuilder(vvvnnn.b043Bлл043B043B043Bл("", 'F', '\u0002')).append(value).append(')')
    }
}
