/*
 * Runs one Bluetooth LE GATT session through a fixed sequence. It connects, optionally raises the
 * connection priority, and discovers services. It then picks a configured service and
 * characteristic pair, enables notifications on that characteristic, and trades payloads with the
 * pending operation. Subclasses supply the platform-specific calls, and the callback built in
 * createCallback is handed this session so that the public handlers below can move the flow
 * forward. Every step goes through setState, which also reports to the listener. A link drop in a
 * reconnectable state uses up a retry, and close resets the retry counter and clears all
 * per-connection fields.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import com.assaabloy.mobilekeys.common.tools.HexUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.UUID

/**
 * The connectionPriority argument decides when config.connectionPriority is applied: LOW applies
 * it as soon as connectGatt returns, and HIGH applies it only after the link reports connected.
 */
abstract class GattSession(
    val context: Context,
    private val store: Scheduler,
    private val uuidPairs: Map<Int, UuidPair>,
    private val listener: ClientPolicy,
    val config: GattConfig,
    private val connectionPriority: GattConfig.ConnectionPriority
) : GattEventListener {

    /**
     * Events carrying a different BluetoothGatt object, such as one left over from an earlier
     * attempt, are rejected by comparing against this field.
     */
    private var gatt: BluetoothGatt? = null
    var device: BleDevice? = null
        private set
    private var callback: BluetoothGattCallback? = null
    var pendingOperation: BleSessionApi? = null
        private set
    /**
     * Stays at -1 until findServiceIndex stores a key of uuidPairs, so the UUID getters must not
     * run before service discovery.
     */
    private var serviceIndex = -1
    private var characteristic: BluetoothGattCharacteristic? = null

    private val logger: Logger = LoggerFactory.getLogger(GattSession::class.java)

    /**
     * Counts the attempts left; connect decrements it before every attempt, and close or
     * exhausting the retries resets it.
     */
    private var retries = MAX_RETRIES
    private var state = SessionState.CLOSED

    abstract fun connectGatt(
        btDevice: BluetoothDevice,
        callback: BluetoothGattCallback
    ): BluetoothGatt?

    abstract fun shouldSubscribe(gatt: BluetoothGatt): Boolean
    abstract fun setConnectionPriority(gatt: BluetoothGatt, connectionPriority: Int)
    abstract fun onMtuUpdated(mtu: Int)

    private fun onConnected(gatt: BluetoothGatt) {
        setState(SessionState.CONNECTED)
        if (connectionPriority == GattConfig.ConnectionPriority.HIGH) {
            setConnectionPriority(gatt, config.connectionPriority)
        }
        // The listener receives the attempts still left; after a first successful connect with
        // MAX_RETRIES 3, that value is 2.
        listener.onConnected(device, retries)
        discoverServices(gatt)
    }

    private fun discoverServices(gatt: BluetoothGatt) {
        // A false return means the discovery request was never queued, so no onServicesDiscovered
        // will follow.
        if (!gatt.discoverServices()) {
            throw GattException(StringDecoder.decodeShort("", '\u00ba', '\u0002'), true)
        }
        setState(SessionState.DISCOVERING)
    }

    private fun onDisconnected(status: Int) {
        // no error
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The listener sees the state the session was in when the link dropped, because
            // DISCONNECTED is only set afterwards.
            listener.onDisconnected(device, state)
        } else {
            // disconnected because of an error
            listener.onDisconnectedWithError(device, state)
        }

        setState(SessionState.DISCONNECTED)
        close()
    }

    val isActive: Boolean
        get() = !state.isFinal

    /**
     * With MAX_RETRIES 3, the first connect leaves 2, the first reconnect leaves 1, and the second
     * reconnect pauses and leaves 0. A third drop then resets the counter and throws.
     */
    private fun reconnect(status: Int) {
        val gatt = gatt
        val operation = pendingOperation
        if (gatt == null || operation == null) return
        val device = device ?: return

        if (retries <= 0) {
            setState(SessionState.DISCONNECTED)

            retries = MAX_RETRIES
            throw GattException(
                StringDecoder.decodeShort("", '\u00a8', '\u0004') + MAX_RETRIES +
                        StringDecoder.decodeShort("", ',', '\u0000'), true
            )
        }

        GattErrors.gattConnectionStatusToMessage(status)

        // The operation is finished here because connect restarts it through startSession on the
        // same object.
        operation.finish()

        // The old handle is disconnected and released before connect creates a new one, so only
        // one BluetoothGatt is ever held.
        gatt.disconnect()
        gatt.close()

        if (retries == 1) {
            // pause before the last reconnect attempt
            try {
                Thread.sleep(200)
            } catch (ignored: InterruptedException) {
            }
        }

        connect(device, operation)
    }

    private fun isSameDevice(gatt: BluetoothGatt): Boolean {
        return gatt.device.address == device?.address()
    }

    /**
     * Returns true only if a handle existed and closed without a RuntimeException. With no handle,
     * nothing is reset and the result is false.
     */
    fun close(): Boolean {
        var success = false
        val gatt = gatt

        if (gatt != null) {
            try {
                // Drops back to balanced priority before releasing the handle.
                setConnectionPriority(
                    gatt,
                    BluetoothGatt.CONNECTION_PRIORITY_BALANCED
                )
                gatt.close()
                success = true
            } catch (e: RuntimeException) {
                // do nothing
            } finally {
                // The finally block clears the session even when closing threw, so a later connect
                // starts from CLOSED with a full retry count.
                this.gatt = null
                callback = null
                device = null

                if (pendingOperation != null) {
                    pendingOperation!!.finish()
                }

                pendingOperation = null
                retries = MAX_RETRIES
                setState(SessionState.CLOSED)
            }
        }

        return success
    }

    /**
     * The !! throws if serviceIndex has no entry, for example while it is still -1.
     */
    private val characteristicUuid: UUID
        get() = uuidPairs[serviceIndex]!!.characteristicUuid

    private val serviceUuid: UUID
        get() = uuidPairs[serviceIndex]!!.serviceUuid

    override fun onGattUpdate(gatt: BluetoothGatt, e: GattException) {
        if (gatt !== this.gatt) {
            return
        }

        // The device is captured before disconnect runs. The listener then receives whatever state
        // disconnect leaves, normally DISCONNECTING.
        val deviceForCallback = device

        disconnect()
        listener.onDisconnectedWithError(deviceForCallback, state)
    }

    fun disconnect() {
        val gatt = gatt ?: return

        try {
            // The 100 ms pause runs before the state change and the disconnect request. Runtime
            // and interrupt exceptions are both swallowed here.
            Thread.sleep(100)

            setState(SessionState.DISCONNECTING)
            gatt.disconnect()

        } catch (ignored: RuntimeException) {
            // ignore
        } catch (e: InterruptedException) {
            // ignore
        }
    }

    fun connect(dev: BleDevice, operation: BleSessionApi): Boolean {
        dev.address()

        // The operation is stored even if startSession refuses it and false is returned.
        pendingOperation = operation
        if (!operation.startSession(dev)) {
            return false
        }

        setState(SessionState.CONNECTING)

        val btDevice = createDevice(context, dev.address())
        val cb = createCallback()
        callback = cb
        // The decrement happens before connectGatt, so an attempt that returns null still uses up
        // a retry.
        retries--

        val gatt = connectGatt(btDevice, cb)

        // The handle and device are stored only on success. Until then, isSameDevice will not
        // match incoming events.
        return if (gatt != null) {
            this.gatt = gatt
            this.device = dev
            if (connectionPriority == GattConfig.ConnectionPriority.LOW) {
                setConnectionPriority(gatt, config.connectionPriority)
            }
            true
        } else {
            false
        }
    }

    fun write(gatt: BluetoothGatt, payload: ByteArray) {
        // Payloads from a device other than the stored one are dropped.
        if (!isSameDevice(gatt)) {
            StringBuilder(StringDecoder.decode("", '\u00d2', 'F', '\u0002'))
                .append(HexUtils.toHex(payload))
                .append(StringDecoder.decode("", '\u009f', '\u0080', '\u0001'))
            return
        }

        val operation = pendingOperation
        if (operation != null) {
            // Order matters: reset, then hand in the incoming bytes, then let processReceive
            // decide whether a reply is ready.
            operation.reset()
            HexUtils.toHex(payload)
            operation.sendPayload(payload)
            processReceive(gatt)
        }
    }

    private fun processReceive(gatt: BluetoothGatt) {
        val operation = pendingOperation
        if (operation == null) return

        // When the operation reports isConnected, its reply is written right away. Otherwise the
        // session waits in RECEIVE for more data, which continueReceive can later process.
        if (operation.isConnected) {
            val outPayload = operation.readPayload()
            writeValue(gatt, outPayload)
        } else {
            setState(SessionState.RECEIVE)
        }
    }

    fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        // The status argument is not checked; the MTU is passed to the subclass and subscription
        // starts regardless.
        onMtuUpdated(mtu)
        setState(SessionState.MTU_UPDATED)

        enableNotifications(gatt)
    }

    fun onConnectionStateChanged(
        gatt: BluetoothGatt,
        status: Int,
        newState: Int
    ) {
        // Events are ignored if they come from another device or arrive after the session reached
        // a final state.
        if (!isSameDevice(gatt)) return
        if (!isActive) return

        state.toString()
        GattErrors.connectionStateToString(newState)

        // A successful connect continues the flow. A drop from a state whose canReconnect is true
        // retries, and any other drop ends the session.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            // connection established successfully
            onConnected(gatt)
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED && state.canReconnect()) {
            // disconnected from intermediate state
            reconnect(status)
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // normal disconnect
            onDisconnected(status)
        }
    }

    fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        if (!isActive) return

        GattErrors.gattStatusToMessage(status)

        // Throws if none of the configured services exists on the peripheral.
        findServiceIndex(gatt)

        setState(SessionState.DISCOVERED)

        // When shouldSubscribe is false, subscription starts now. The other shown route into
        // enableNotifications is onMtuChanged.
        if (!shouldSubscribe(gatt)) {
            enableNotifications(gatt)
        }
    }

    private fun findServiceIndex(gatt: BluetoothGatt) {
        // The first entry in the map's iteration order whose service exists is chosen, so ordering
        // decides between several supported services.
        val pair = uuidPairs.entries.firstOrNull {
            gatt.getService(it.value.serviceUuid) != null
        } ?: throw GattException(StringDecoder.decodeShort("", '\u00a0', '\u0002'))

        val key = pair.key
        serviceIndex = key
    }

    private fun enableNotifications(gatt: BluetoothGatt) {
        val charUUID = characteristicUuid

        val service = gatt.getService(serviceUuid)
        val characteristic = service.getCharacteristic(charUUID)
            ?: throw GattException(StringDecoder.decode("", '/', '\u00da', '\u0003') + charUUID, true)

        // Stored for writeValue, which cannot send anything before this assignment.
        this.characteristic = characteristic

        // Writes go out without waiting for an acknowledgement from the peripheral.
        characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE

        StringBuilder(StringDecoder.decodeShort("", '\u00a3', '\u0002')).append(charUUID)

        // enable notifications for characteristic
        gatt.setCharacteristicNotification(characteristic, true)
        val descriptor = characteristic.getDescriptor(DESCRIPTOR_UUID)

        StringBuilder(StringDecoder.decodeShort("", 'v', '\u0005'))
            .append(descriptor.characteristic.uuid)
        // Writing this value to the client characteristic configuration descriptor asks the
        // peripheral to start sending notifications.
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE

        val result = gatt.writeDescriptor(descriptor)
        // A false return means the descriptor write was not queued, so the session never reaches
        // SUBSCRIBING.
        if (!result) {
            throw GattException(
                StringDecoder.decode("", '\u00cc', '\u00d1', '\u0000') + DESCRIPTOR_UUID.toString()
            )
        }

        setState(SessionState.SUBSCRIBING)
    }

    private fun writeValue(gatt: BluetoothGatt, bytes: ByteArray) {
        // TRANSMIT is set before the characteristic check, so a failed write still leaves this
        // state reported.
        setState(SessionState.TRANSMIT)
        val characteristic = characteristic
            ?: throw GattException(
                StringDecoder.decode("", '0', '/', '\u0002'),
                true
            )

        characteristic.value = bytes
        val result = gatt.writeCharacteristic(characteristic)

        if (!result) {
            throw GattException(
                StringDecoder.decode("", '\u00f3', '\u001b', '\u0001') + HexUtils.toHex(bytes),
                true
            )
        }

        HexUtils.toHex(bytes)
    }

    fun setState(s: SessionState) {
        // Every call is reported to the listener, including repeats of the same state.
        state = s
        listener.onStateChanged(s)
    }

    private fun createCallback(): BluetoothGattCallback {
        return GattCallback2(store, this)
    }

    fun continueReceive(gatt: BluetoothGatt) {
        processReceive(gatt)
    }

    companion object {
        /**
         * 517 is the largest ATT MTU that Android lets a client request.
         */
        const val DEFAULT_MTU = 517

        /**
         * A companion var, so a single counter limit is shared by every session instance.
         */
        private var MAX_RETRIES = 3

        // client characteristic configuration descriptor
        private val DESCRIPTOR_UUID: UUID =
            UUID.fromString(StringDecoder.decode("", '\u00b8', '0', '\u0003'))

        private fun createDevice(context: Context, address: String): BluetoothDevice {
            val adapter = context.service<BluetoothManager>()!!.adapter
            // getRemoteDevice throws IllegalArgumentException for a malformed Bluetooth address.
            return adapter.getRemoteDevice(address)
        }
    }
}
