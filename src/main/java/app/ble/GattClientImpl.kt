/*
 * Adds Lollipop GATT client requests on top of GattConnectorApi19: connecting with the configured
 * autoConnect flag, asking for a connection priority and negotiating the MTU. Each request first
 * sets the matching session state and then issues the platform call.
 */
package app.ble

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.os.Build

import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

import org.slf4j.LoggerFactory

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
open class GattClientImpl(context: Context, scheduler: Scheduler, uuids: Map<Int, UuidPair>, clientPolicy: ClientPolicy, config: GattConfig, connectionPriority: GattConfig.ConnectionPriority) : GattConnectorApi19(context, scheduler, uuids, clientPolicy, config, connectionPriority) {
    /**
     * The new MTU goes to the pending operation if one exists; otherwise it is dropped.
     */
    override fun onMtuUpdated(mtu: Int) {
        val op = pendingOperation
        op?.setMode(mtu)
    }

    override fun connectGatt(device: BluetoothDevice, callback: BluetoothGattCallback): BluetoothGatt? {
        return device.connectGatt(context, config.autoConnect(), callback)
    }

    override fun setConnectionPriority(gatt: BluetoothGatt, connectionPriority: Int) {
        // A value of -1 skips the request entirely, leaving the session state unchanged.
        if (connectionPriority == -1) {
            return
        }
        GattErrors.connectionPriorityToString(connectionPriority)
        setState(SessionState.REQUEST_CONNECTION_PRIORITY)
        gatt.requestConnectionPriority(connectionPriority)
    }

    override fun shouldSubscribe(gatt: BluetoothGatt): Boolean {
        // Returns false when MTU negotiation is off in config; otherwise returns whether the
        // platform accepted the request for an MTU of 517.
        if (!config.shouldNegotiateMtu()) return false
        // largest ATT MTU
        with(517) {
            setState(SessionState.REQUESTING_MTU_UPDATE)
            return gatt.requestMtu(this)
        }
    }

    private val logger = LoggerFactory.getLogger(GattClientImpl::class.java)!!
}
