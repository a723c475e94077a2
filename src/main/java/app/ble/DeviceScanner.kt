/*
 * Keeps the devices seen by a scan, keyed by address, and turns each scan result into a new or
 * updated device. onScanResult creates or refreshes the entry, then tells the host and the
 * listener in a fixed order. A scheduled callback built from the same map drives removeExpired,
 * which drops stale entries. When that sweep leaves the map empty, the host is suspended.
 * Subclasses decide how a device is created and how it is wrapped before callers see it.
 */
package app.ble

import java.util.Collections
import java.util.LinkedHashMap
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class DeviceScanner<T : ScannedDevice>(
    private val config: ScanParameters,
    scheduler: Scheduler,
    private val listener: DeviceListener,
    private val host: LifecycleAware
) : ScannerCallback {

    /**
     * Counts connectable devices created since the last reset. Only onScanResult raises it; reset
     * and setActiveCount set it directly.
     */
    private var activeCount: Int = 0

    private val logger: Logger = LoggerFactory.getLogger(DeviceScanner::class.java)!!
    /**
     * The synchronized wrapper guards single calls. Every iteration locks the map itself, because
     * the wrapper needs that for a consistent walk.
     */
    private val devices: MutableMap<String, T> =
        Collections.synchronizedMap(LinkedHashMap<String, T>())
    private val elapsedNotifier = ElapsedTimeNotifier(devices, LongFunctionRef(this))
    /**
     * Runs on the config's cleanup interval until shutdown or stopCleanup cancels it.
     */
    private val cleaner =
        TimedCallback(scheduler, elapsedNotifier, config.scanCleanupInterval())
    private val vendorData = AdvertisementVendorData(config.defaultAdvertisementVendorData())

    /**
     * Sorts a copy taken under the map lock, so callers get a snapshot that later scans do not
     * change.
     */
    private fun sortedDevices(): List<T> {
        return synchronized(devices) { devices.values.sortedWith(PriorityComparator()) }
    }

    private fun hasDevices(): Boolean = !devices.isEmpty()

    /** Drops devices older than the scan timeout; suspends the host once the list runs empty. */
    fun removeExpired(expirationTime: Long) {
        val wasEmpty = devices.isEmpty()
        // With expirationTime 10000 and a timeout of 3000, devices stamped before 7000 are
        // removed, and one stamped exactly 7000 stays.
        val expirationCutoff = expirationTime - config.scanTimeout()
        synchronized(devices) {
            val iterator = devices.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (entry.value.timestamp < expirationCutoff) {
                    iterator.remove()
                }
            }
        }
        // The host is suspended only when this sweep emptied the map, so sweeping an already empty
        // map does not suspend it again.
        if (devices.isEmpty() && !wasEmpty) {
            host.onSuspend()
        }
    }

    override fun onScanResult(discoveredDevice: DiscoveredDevice): T {
        val wasEmpty = devices.isEmpty()
        val address = discoveredDevice.address()
        val vendorInfo = vendorData.lookup(discoveredDevice.vendorBytes())
        var firstActiveDevice = false

        // A known address is reused and reported as an update. Otherwise a new device is created,
        // stored and reported as found.
        val (device, isNewDevice) = devices[address]?.let { it to false }
            ?: run {
                val newDevice = createDevice(address, vendorInfo)
                val features = newDevice.descriptor().features()
                // The count going from 0 to 1 marks the first connectable device since the last
                // reset.
                if (features.isConnectable()) {
                    val previousCount = activeCount
                    activeCount++
                    if (previousCount == 0) {
                        firstActiveDevice = true
                    }
                }
                devices[address] = newDevice
                newDevice to true
            }

        // Runs on both paths, so a new device also takes in this first advertisement.
        device.update(discoveredDevice, vendorInfo, config.rssiSensitivity())

        // When one result does both, onStart comes before onReset, and both come before the
        // listener hears of the device.
        if (wasEmpty) {
            host.onStart()
        }

        if (firstActiveDevice) {
            host.onReset()
        }

        // The listener and the caller get the subclass's wrapped form, not the stored instance.
        val wrappedDevice = wrapDevice(device)
        if (isNewDevice) {
            listener.onDeviceFound(wrappedDevice)
        } else {
            listener.onDeviceUpdated(wrappedDevice)
        }
        return wrappedDevice
    }

    abstract fun wrapDevice(device: T): T

    fun getLogger(): Logger = logger

    fun getHost(): LifecycleAware = host

    fun getListener(): DeviceListener = listener

    fun getScanTimeout(): Long = config.scanTimeout()

    fun getActiveCount(): Int = activeCount

    fun setActiveCount(count: Int) {
        activeCount = count
    }

    /**
     * Walks every value instead of indexing the map, so the address matches ignoring case.
     */
    fun findDevice(deviceAddress: String): T? {
        return synchronized(devices) {
            devices.values.find { device ->
                device.address().equals(deviceAddress, ignoreCase = true)
            }
        }
    }

    fun getDevices(): List<T> = sortedDevices()

    abstract fun createDevice(address: String, vendorInfo: AddressType): T

    /**
     * Clears the devices and the count without calling the host.
     */
    open fun reset() {
        devices.clear()
        activeCount = 0
    }

    open fun shutdown() {
        cleaner.cancel()
        cancelCleanup()
    }

    private fun cancelCleanup() {
        cleaner.cancel()
    }

    open fun stopCleanup() {
        cleaner.cancel()
    }
}
