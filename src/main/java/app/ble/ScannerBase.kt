package app.ble

import android.content.Context

/**
 * Base of the LE scanners (API 21+): keeps whether a scan runs and, on each update, stops it and
 * starts it again when it may run, so it runs in the mode its subclass picks for the moment.
 */
abstract class ScannerBase(
    context: Context,
    scheduler: Scheduler,
    config: ScanParameters,
    scannerCallback: ScannerCallback
) : BleScanner(context, scheduler, config, scannerCallback) {

    var isScanning = false
        private set

    val config: ScanParameters
        get() = apiConfiguration

    abstract fun shouldScan(): Boolean

    abstract fun pauseScan()

    abstract fun release()

    override fun canScan(): Boolean = isBluetoothEnabled() && !isScanningSuspended()

    fun updateScan() {
        if (isScanning) {
            stopScan()
            isScanning = false
        }
        if (shouldScan()) {
            isScanning = startScan()
        }
    }

    override fun releaseReceiver() {
    }

    override fun onDestroy() {
        release()
    }
}
