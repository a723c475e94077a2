/*
 * Runs a Bluetooth LE scan whose platform scan mode follows the configured ScanMode and whether
 * scanning is enabled. onStart and onSuspend set scanEnabled and then call updateScan. startScan
 * builds one filter per configured service UUID, stops any running scan and starts a new one with
 * a fresh ScanResultCallback, recording the chosen mode in lastPriority. The callback turns each
 * result into a scheduler task. stopScan is the one place that stops the platform scan and drops
 * the callback, and pauseScan and release both go through it.
 */
package app.ble

import android.annotation.TargetApi
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import android.os.ParcelUuid

import com.assaabloy.mobilekeys.api.ble.ScanMode

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.TreeMap

import org.slf4j.Logger
import org.slf4j.LoggerFactory

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
open class BleScanner3(context: Context,
                                     scheduler: Scheduler,
                                     config: ScanParameters,
                                     stateListener: ScannerCallback
) : ScannerBase(context, scheduler, config, stateListener), LifecycleAware {
    /**
     * ScanSettings mode of the last scan that startScan started; a running scan is restarted only
     * when the newly computed mode differs from it.
     */
    var lastPriority = 0
        private set

    /**
     * Set by startScan and cleared by stopScan; the platform stops a scan only when given the same
     * callback instance that started it.
     */
    private var scanCallback: ScanCallback? = null

    /**
     * True after onStart and false after onSuspend; under OPTIMIZE_POWER_CONSUMPTION it picks
     * balanced over low-power scanning.
     */
    private var scanEnabled = false

    override fun onReset() {}



    override fun onStop() {}

    override fun onSuspend() {
        scanEnabled = false
        updateScan()
    }

    override fun startScan():Boolean {
        try {
            val scanMode = priorityForMode(scanEnabled)
            // Example: under OPTIMIZE_PERFORMANCE both enabled states map to low latency, so
            // toggling scanEnabled while scanning returns false here with no restart.
            if (isScanning && scanMode == lastPriority) {
                return false
            }
            val scanner: BluetoothLeScanner = getLeScanner() ?: return false
            val uuids = config.lockServiceCodeUuids()
            uuids.keys
            // One builder serves every filter; each pass only replaces the service UUID, so all
            // filters share any other criteria set on a configured builder.
            val builder: ScanFilter.Builder = config.scanFilterBuilder() ?: ScanFilter.Builder()

            // build filters for each service uuid
            val filters = ArrayList<ScanFilter>(uuids.values.size)
            for (pair in uuids.values) {
                val serviceUuid = pair.serviceUuid
                val parcelServiceUuid = ParcelUuid(serviceUuid)
                builder.setServiceUuid(parcelServiceUuid)
                filters.add(builder.build())
            }
            // Settings supplied by config take precedence, and then scanMode only feeds
            // lastPriority.
            var settings = config.scanSettings()
            if (settings == null) {
                // no settings supplied, build them for the chosen scan mode
                settings = buildSettings(scanMode).build()
            }
            // The old callback must be unregistered before the field is overwritten, or its scan
            // could no longer be stopped.
            stopScan()
            scanCallback = ScanResultCallback()
            scanner.startScan(filters, settings, scanCallback)
            lastPriority = scanMode
            return true
        } catch (e: SecurityException) {
            e.message
        }
        catch (e: Exception){
            e.message
        }
        return false
    }

    private fun priorityForMode(active: Boolean): Int {
        val mode = config.scanMode()
        when (mode) {
            ScanMode.OPTIMIZE_PERFORMANCE -> {
                return ScanSettings.SCAN_MODE_LOW_LATENCY
            }
            ScanMode.OPTIMIZE_POWER_CONSUMPTION -> {
                return if (active) {
                    ScanSettings.SCAN_MODE_BALANCED
                } else {
                    ScanSettings.SCAN_MODE_LOW_POWER
                }
            }
            else -> {}
        }
        throw UnsupportedOperationException(DecoderRegistry.decodeByChar("", 190.toChar(), 3.toChar()))
    }

    override fun pauseScan() {
        stopScan()

    }

    inner class ScanResultCallback internal constructor() : ScanCallback() {

        val outer: BleScanner3
            get() = this@BleScanner3

        override fun onBatchScanResults(list: MutableList<ScanResult>) {
            // RssiComparator sorts ascending, so weaker results are scheduled first, e.g. -80
            // before -50.
            Collections.sort(list, rssiComparator)
            for (scanResult in list) {
                scheduler.scheduleTask(ScanResultTask(this, scanResult))
            }
        }

        override fun onScanFailed(i: Int) {
            updateScan()
        }

        override fun onScanResult(callbackType: Int, result: ScanResult) {
            scheduler.scheduleTask(ScanResultHandler(this, result))
        }

    }

    /**
     * If no scanner is available the callback is kept, so a later call can still stop that scan;
     * the result is true either way.
     */
    override fun stopScan(): Boolean {
        val scanCallback = scanCallback
        if (scanCallback != null) {
            val scanner = getLeScanner()
            if (scanner != null) {
                scanner.stopScan(scanCallback)
                this.scanCallback = null
            }
        }
        return true
    }

    override fun release() {

        stopScan()

    }

    open fun buildSettings(i: Int): ScanSettings.Builder {
        // A report delay of 0 delivers results one by one through onScanResult rather than in
        // batches.
        return ScanSettings.Builder().setScanMode(i).setReportDelay(0)
    }

    private fun getLeScanner(): BluetoothLeScanner? {
        val adapter = bluetoothAdapter
        return adapter.bluetoothLeScanner
    }

    var isScanEnabled: Boolean
        get() = scanEnabled
        private set(enable) {
            scanEnabled = enable
        }

    override fun onStart() {

        scanEnabled = true
        updateScan()
    }

    override fun shouldScan(): Boolean {
        return canScan() && !isScanning

    }

    companion object {
        val logger: Logger = LoggerFactory.getLogger(BleScanner3::class.java)

        private val rssiComparator: Comparator<ScanResult> = RssiComparator
        private val rssiToPriority: TreeMap<Int, Int> = TreeMap<Int, Int>().apply {
            put(-43, 10)
            put(-46, 9)
            put(-49, 8)
            put(-52, 7)
            put(-55, 6)
            put(-58, 5)
            put(-61, 4)
            put(-64, 3)
            put(-67, 2)
            put(-70, 1)
            put(Int.MIN_VALUE, 0)
        }

        /** What a scanned RSSI is raised by: the priority of its range, as [getPriority] gives it. */
        val priorityLookup: (Int) -> Int = ::getPriority

        /**
         * lowerEntry takes the greatest key strictly below the RSSI: -50 gives key -52 and
         * priority 7, -43 gives -46 and 9, and -80 falls to Int.MIN_VALUE and 0.
         */
        fun getPriority(i: Int): Int {
            val entry = rssiToPriority.lowerEntry(i)
            return entry.value
        }

        fun getTaskQueue(scanner: BleScanner3): Scheduler {
            return scanner.scheduler
        }

        fun dispatchEvent(scanner: BleScanner3, event: DiscoveredDevice) {
            scanner.onDeviceScanned(event)
        }
    }
}
