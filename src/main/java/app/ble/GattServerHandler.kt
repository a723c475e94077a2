/*
 * Receives GATT server callbacks and turns each characteristic write, connection change, MTU
 * change, sent notification and notification enable or disable into a task for a scheduler that is
 * held only weakly, so events are dropped once that scheduler is gone. Characteristic and
 * descriptor writes that ask for a response are answered with GATT_SUCCESS, offset 0 and the
 * received bytes echoed back. setServer must be called before any response can go out; until then
 * responses are skipped without error. Service-added events go only to the optional listener.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattService
import java.lang.ref.WeakReference
import java.util.Arrays
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class GattServerHandler(
    eventExecutor: Scheduler,
    private val connectionManager: ConnectionManager,
    private val serviceAddedListener: ((Int, BluetoothGattService) -> Unit)? = null
) : GattServerHandler2() {

    private val logger: Logger = LoggerFactory.getLogger(GattServerHandler::class.java)!!

    /**
     * Assigned by setServer; sendResponse checks isInitialized so that a callback arriving earlier
     * skips the response instead of throwing.
     */
    private lateinit var server: BluetoothGattServer
    /**
     * Weak so this handler does not keep the scheduler alive; each get() may return null, and then
     * the event is not scheduled.
     */
    private val eventExecutorRef: WeakReference<Scheduler> = WeakReference(eventExecutor)

    fun setServer(server: BluetoothGattServer) {
        this.server = server
    }

    /**
     * Answers with success and offset 0, returning the same bytes that were received.
     */
    private fun sendResponse(device: BluetoothDevice, requestId: Int, value: ByteArray) {
        if (::server.isInitialized) {
            server.sendResponse(
                device,
                requestId,
                BluetoothGatt.GATT_SUCCESS,
                0,
                value
            )
        }
    }

    override fun onCharacteristicWriteRequest(
        device: BluetoothDevice,
        requestId: Int,
        characteristic: BluetoothGattCharacteristic,
        preparedWrite: Boolean,
        responseNeeded: Boolean,
        offset: Int,
        value: ByteArray
    ) {
        super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value)

        // The written bytes are queued together with the sending device before any response is
        // sent.
        eventExecutorRef.get()?.scheduleTask(DeviceWriteTask(this, device, value))

        if (responseNeeded) {
            sendResponse(device, requestId, value)
        }
    }

    override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
        super.onConnectionStateChange(device, status, newState)

        eventExecutorRef.get()?.scheduleTask(DeviceOperationTask(this, newState, device))
    }

    override fun onDescriptorWriteRequest(
        device: BluetoothDevice,
        requestId: Int,
        descriptor: BluetoothGattDescriptor,
        preparedWrite: Boolean,
        responseNeeded: Boolean,
        offset: Int,
        value: ByteArray
    ) {
        super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value)

        // Only exact byte matches of the standard enable or disable notification values schedule a
        // task; any other value schedules nothing but is still answered below.
        when {
            Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, value) -> {
                val builder1 = StringBuilder(DecoderRegistry.decode("", '\u00fe', '\u0014', '\u0003'))
                builder1.append(device)
                eventExecutorRef.get()?.scheduleTask(
                    DescriptorEnableTask(
                        this,
                        device,
                        descriptor
                    )
                )
            }

            Arrays.equals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, value) -> {
                val builder0 = StringBuilder(DecoderRegistry.decodeByChar("", '\u001a', '\u0000'))
                builder0.append(device)
                eventExecutorRef.get()?.scheduleTask(
                    DescriptorDisableTask(
                        this,
                        device
                    )
                )
            }
        }

        if (responseNeeded) {
            // The descriptor keeps the written value only when the client asked for a response.
            descriptor.value = value
            sendResponse(device, requestId, value)
        }
    }

    /**
     * Unlike the other overrides, this one does not call the superclass before scheduling its
     * task.
     */
    override fun onMtuChanged(device: BluetoothDevice, mtu: Int) {
        eventExecutorRef.get()?.scheduleTask(MtuChangedTask(this, mtu, device))
    }

    override fun onNotificationSent(device: BluetoothDevice, status: Int) {
        super.onNotificationSent(device, status)

        eventExecutorRef.get()?.scheduleTask(DeviceFallbackTask(this, status, device))
    }

    override fun onServiceAdded(status: Int, service: BluetoothGattService) {
        super.onServiceAdded(status, service)
        serviceAddedListener?.invoke(status, service)
    }

    /**
     * Static accessors that hand other classes the private connection manager and logger of a
     * given handler.
     */
    companion object {
        @JvmStatic
        fun getCallback(owner: GattServerHandler): ConnectionManager = owner.connectionManager

        @JvmStatic
        fun getLogger(owner: GattServerHandler): Logger = owner.logger
    }
}
