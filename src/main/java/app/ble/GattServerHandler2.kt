/*
 * Acts as a GATT server callback that keeps no state and sends no responses of its own.
 * Service-added, notification-sent and connection-change events only turn their status or state
 * codes into text through GattErrors. A written characteristic value is only turned into hex, and
 * the read, descriptor and execute-write handlers are empty. Because the class is open, a subclass
 * can override any of these handlers to act on the events.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService

import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.common.tools.HexUtils

import org.slf4j.LoggerFactory

open class GattServerHandler2 : BluetoothGattServerCallback() {
    private val logger = LoggerFactory.getLogger(GattServerHandler2::class.java)!!

    override fun onServiceAdded(status: Int, service: BluetoothGattService) {
        GattErrors.gattStatusToMessage(status)
    }

    /**
     * Empty: no response is sent here, so any reply to a read must come from an overriding
     * subclass.
     */
    override fun onCharacteristicReadRequest(device: BluetoothDevice,
                                             requestId: Int,
                                             offset: Int,
                                             characteristic: BluetoothGattCharacteristic) {
    }

    /**
     * The value is formatted as hex and the text dropped; offset, preparedWrite and responseNeeded
     * are not examined.
     */
    override fun onCharacteristicWriteRequest(device: BluetoothDevice,
                                              requestId: Int,
                                              characteristic: BluetoothGattCharacteristic,
                                              preparedWrite: Boolean,
                                              responseNeeded: Boolean,
                                              offset: Int,
                                              value: ByteArray) {
        HexUtils.toHex(value)
    }

    override fun onDescriptorReadRequest(device: BluetoothDevice,
                                         requestId: Int,
                                         offset: Int,
                                         descriptor: BluetoothGattDescriptor) {
    }

    override fun onExecuteWrite(device: BluetoothDevice, requestId: Int, execute: Boolean) {
    }

    /**
     * The address and both codes are read, but nothing is stored, so connection tracking is left
     * to subclasses.
     */
    override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
        device.address
        GattErrors.connectionStateToString(newState)
        GattErrors.gattConnectionStatusToMessage(status)
    }

    override fun onDescriptorWriteRequest(device: BluetoothDevice,
                                          requestId: Int,
                                          descriptor: BluetoothGattDescriptor,
                                          preparedWrite: Boolean,
                                          responseNeeded: Boolean,
                                          offset: Int,
                                          value: ByteArray) {
    }

    override fun onNotificationSent(device: BluetoothDevice, status: Int) {
        GattErrors.gattStatusToMessage(status)
    }
}
