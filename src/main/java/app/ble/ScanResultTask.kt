/*
 * Turns one platform scan result into a DiscoveredDevice, hands it to BleScanner3 for dispatch and
 * then releases it. The task runs the conversion once per result it was built with.
 */
package app.ble

import android.bluetooth.le.ScanResult

class ScanResultTask(
    val scanContext: BleScanner3.ScanResultCallback,
    val scanResult: ScanResult
) : Runnable {

    override fun run() {
        try {
            val device = scanResult.device
            val address = device.address
            // Adds the value priorityLookup returns for this signal strength to that same
            // strength.
            val rssiRecord = scanResult.rssi + BleScanner3.priorityLookup.invoke(scanResult.rssi)

            // A result without a scan record throws NullPointerException, which the catch below
            // does not handle.
            scanResult.scanRecord?.let { record ->
                // Timestamp is passed on in milliseconds.
                val discovered = DiscoveredDevice.create(
                    address,
                    rssiRecord,
                    record.bytes,
                    scanResult.timestampNanos / 1000000L
                )
                // The nanosecond timestamp is divided by 1,000,000, so 2,500,000,000 becomes 2500.
                BleScanner3.dispatchEvent(scanContext.outer, discovered)
                discovered.release()
            } ?: throw NullPointerException()

        } catch (e: SecurityException) {
            // A SecurityException ends the task without further handling.
            BleScanner3.logger
            // The catch swallows the exception, so the task ends without dispatching and nothing
            // reaches the caller.
            e.message
        }
    }
}
