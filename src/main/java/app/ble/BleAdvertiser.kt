/*
 * Runs BLE advertising for the session config on top of Scanner. startAdvertising arms a restart
 * timer and starts one connectable manufacturer advertisement per channel. When isAutoOpen is set,
 * it also starts one non-connectable service advertisement per channel. Each AdvertiseCallback
 * that is started is kept in a list, so stop can cancel exactly those advertisements. Start
 * outcomes arrive asynchronously through the two inner callback classes, which forward them to
 * Scanner's success and failure hooks. When the timer fires, advertising is restarted if it is
 * still running.
 */
package app.ble

import android.annotation.TargetApi
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import android.os.Build
import android.os.ParcelUuid
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.util.AdvertisementErrorCodeUtils
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.mobilekeys.common.tools.StringUtils
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import org.slf4j.LoggerFactory

/**
 * The annotation tells lint that API 21 is assumed; init enforces the same limit at runtime by
 * throwing on older devices.
 */
@TargetApi(21)
class BleAdvertiser(
    context: Context,
    taskExecutor: Scheduler,
    sessionConfig: SessionConfig2,
    scanCallbacks: ScanCallbacks
) : Scanner(taskExecutor, context, sessionConfig, scanCallbacks), TCallback<Any> {

    companion object {
        private val LOG = LoggerFactory.getLogger(BleAdvertiser::class.java)
        // Advertising is restarted after this period.
        private val ADVERTISE_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(10)
    }

    private val advertiser: BluetoothLeAdvertiser
    /**
     * This advertiser is the timer's callback target, with a period of 600,000 ms;
     * startAdvertising reschedules the timer and stop cancels it.
     */
    private val advertiseTimer = TimedCallback(
        taskExecutor, this, ADVERTISE_TIMEOUT_MILLIS
    )
    /**
     * Holds one callback per channel from the last manufacturer start, in channel order, and is
     * empty until the first start; stopAdvertising needs the same callback instance to stop each
     * advertisement.
     */
    private var manufacturerCallbacks = emptyList<AdvertiseCallback>()
    private var serviceCallbacks = emptyList<AdvertiseCallback>()

    override fun isBleEnabled() = BleSupportHelper.isBleEnabled(context)

    init {
        // BluetoothLeAdvertiser and the AdvertiseSettings and AdvertiseData builders exist only
        // from API 21, so older devices fail at construction rather than at the first start.
        if (Build.VERSION.SDK_INT < 21) {
            throw RuntimeException(vvvnnn.b043B043B043Bл043B043Bл("", 'Y', '\u00c8', '\u0000'))
        }

        advertiser = getBluetoothManager().adapter.bluetoothLeAdvertiser
    }

    private fun startManufacturerAdvertising() {
        // The config reference is read once, so every channel below uses the same config object.
        val sessionConfig = sessionConfig

        // Setting the adapter name causes the device name to be included in the advertising data below.
        if (sessionConfig.name.isNullOrEmpty() == false) {
            getBluetoothManager().adapter.name = sessionConfig.name
        }

        // Each channel maps to its own advertisement and callback: with three channels, three
        // advertisements start and manufacturerCallbacks ends up with three entries, while an
        // empty channel list starts nothing and stores an empty list.
        sessionConfig.channels.map { channel ->
            val advertiseSettings = AdvertiseSettings.Builder()
                .setAdvertiseMode(sessionConfig.index)
                .setConnectable(true)
                .setTxPowerLevel(sessionConfig.count)
                .build()

            // The advertised service UUID depends on both the label and the channel.
            val serviceUuid = DeviceFeatures.serviceUuid(sessionConfig.label, channel)
            val advertiseData = AdvertiseData.Builder()
                .setIncludeDeviceName(!StringUtils.isEmpty(sessionConfig.name))
                .setIncludeTxPowerLevel(true)
                .addServiceUuid(ParcelUuid(serviceUuid))

            val callback = ManufacturerAdvertiseCallback()

            // isRevoked decides the packet layout: when true, the manufacturer data goes in the
            // main advertisement; when false, it moves to a separate scan response, and the main
            // packet keeps only the name, TX power level and service UUID.
            when (sessionConfig.isRevoked) {
                true -> {
                    val serviceData = DeviceFeatures.manufacturerData(
                        sessionConfig.openingTypes,
                        sessionConfig.port
                    )
                    // sessionConfig.timeout is used here as the manufacturer identifier key for
                    // this data.
                    advertiseData.addManufacturerData(sessionConfig.timeout, serviceData)
                    advertiseData.build().apply {
                        LOG.debug("service data: (uuid: {}) (sd: {})", serviceUuid.toString(), HexUtils.toHex(serviceData))
                        advertiser.startAdvertising(advertiseSettings, this, callback)
                    }
                }
                false -> {
                    // Inside this branch, the isRevoked argument passed along is always false.
                    val advertiseScanResponse = DeviceFeatures.serviceData(
                        sessionConfig.openingTypes,
                        sessionConfig.port,
                        sessionConfig.flags,
                        sessionConfig.maxSize,
                        sessionConfig.priority,
                        sessionConfig.isSecure,
                        sessionConfig.isEnabled,
                        sessionConfig.isRevoked,
                        sessionConfig.isExpired,
                        sessionConfig.address,
                        sessionConfig.retryCount
                    )

                    LOG.debug("service data: uuid: {} sd: {}",
                        serviceUuid.toString(),
                        HexUtils.toHex(advertiseScanResponse)
                    )

                    val scanResponse = AdvertiseData.Builder()
                        .addManufacturerData(this.sessionConfig.timeout, advertiseScanResponse).build()

                    advertiseData.build().apply {
                        advertiser.startAdvertising(advertiseSettings, this, scanResponse, callback)
                    }
                }
            }

            return@map callback
        }.also {
            manufacturerCallbacks = it
        }
    }

    private fun stopManufacturerAdvertising() {
        manufacturerCallbacks.forEach { callback ->
            advertiser.stopAdvertising(callback)
        }

        // The base class hook runs only after every stored advertisement has been asked to stop.
        manualManufacturerStop()
    }

    private fun startServiceAdvertising() {
        val sessionConfig = sessionConfig

        getBluetoothManager().adapter.name = sessionConfig.name

        sessionConfig.channels.map { channel ->
            val settings = AdvertiseSettings.Builder()
                .setAdvertiseMode(sessionConfig.index)
                .setConnectable(false)
                .setTimeout(60_000)
                .setTxPowerLevel(sessionConfig.count)
                .build()

            val data = buildServiceAdvertiseData(sessionConfig, channel)
            val callback = ServiceAdvertiseCallback()
            advertiser.startAdvertising(settings, data, callback)

            return@map callback
        }.also {
            serviceCallbacks = it
        }
    }

    private fun stopServiceAdvertising() {
        serviceCallbacks.forEach { callback ->
            advertiser.stopAdvertising(callback)
        }

        manualServiceStop()
    }

    override fun startAdvertising(): Boolean {

        // Rescheduling first means every start pushes the next automatic restart ten minutes out.
        advertiseTimer.rescheduleDefault()

        startManufacturerAdvertising()

        if(sessionConfig.isAutoOpen) {
            startServiceAdvertising()
        }

        // Returns true without waiting, because start results arrive later through the
        // AdvertiseCallback classes.
        return true
    }

    override fun stop(): Boolean {
        advertiseTimer.cancel()
        stopManufacturerAdvertising()
        // Service advertising is stopped even when isAutoOpen was false; in that case, the loop
        // walks whatever list the last service start stored, which may be empty.
        stopServiceAdvertising()
        return true
    }

    /**
     * The event value is ignored, and a timer expiry while not running does nothing, so a stopped
     * advertiser is not revived.
     */
    override fun onCallback(event: Any?) {
        if (isRunning()) {
            restart()
        }
    }

    inner class ManufacturerAdvertiseCallback : AdvertiseCallback() {
        override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
            onManufacturerStartSuccess()
            LOG.debug("Manufacturer advertise (success)")
        }

        /**
         * Logs the readable error name before notifying the base class, which is the reverse of
         * the order used on success.
         */
        override fun onStartFailure(errorCode: Int) {
            LOG.debug("Manufacturer advertise (failure) (error: {})",
                AdvertisementErrorCodeUtils.asString(errorCode)
            )
            onManufacturerStartFailure()
        }
    }

    inner class ServiceAdvertiseCallback : AdvertiseCallback() {
        override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
            onServiceStartSuccess()
            LOG.debug("Service advertise (success)")
        }

        override fun onStartFailure(errorCode: Int) {
            LOG.debug("Service advertise (failure) (error: {})",
                AdvertisementErrorCodeUtils.asString(errorCode)
            )
            onServiceStartFailure()
        }
    }

    private fun buildServiceAdvertiseData(
        sessionConfig: SessionConfig2, responseChannel: Int
    ): AdvertiseData {
        // iBeacon-style frame: type and length, key UUID, address bytes after the first four, measured power.
        val serviceData = ByteBuffer.allocate(24)
        serviceData.put(0x02)
        serviceData.put(0x15)

        val keyReference = DeviceFeatures.keyUuid(sessionConfig.keyId, responseChannel)
        keyReference.toBytes().forEach { serviceData.put(it) }

        val address = sessionConfig.address

        // drop(4) skips the first four address bytes. With a 16-byte key reference, 24 - 2 - 16 -
        // 1 = 5 bytes remain for the address. A 9-byte address therefore fills the frame exactly.
        // A longer one makes put throw BufferOverflowException, and a shorter one leaves zero
        // bytes at the end of array(), which always returns all 24 bytes.
        val addressBytes = HexUtils.toBytes(address).drop(4)
        addressBytes.forEach { serviceData.put(it) }

        serviceData.put(0xB5.toByte())

        val advertiseData = AdvertiseData.Builder()

        // 0x4c for apple company id
        advertiseData.addManufacturerData(0x4c, serviceData.array())

        return advertiseData.build()
    }
}
