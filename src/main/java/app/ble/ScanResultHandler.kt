package app.ble

import android.bluetooth.le.ScanResult

/**
 * Processes a single [ScanResult].
 *
 * For each result it:
 * - retrieves the device's address
 * - adjusts the RSSI via [BleScanner3.priorityLookup]
 * - constructs a [DiscoveredDevice] and dispatches it through [BleScanner3.dispatchEvent]
 * - calls [DiscoveredDevice.release] on the new event
 */
class ScanResultHandler(
  @JvmField val scanner: BleScanner3.ScanResultCallback,
  @JvmField val result: ScanResult
) : Runnable {

  override fun run() {
    try {
      val bluetoothDevice = result.device
      val scanPathImpact = BleScanner3.priorityLookup.invoke(result.rssi)

      bluetoothDevice.address.also {
        val scanRecord = result.scanRecord
        if (scanRecord == null) {
          throw NullPointerException()
        }
        val scanEvent = DiscoveredDevice.create(
          it,
          result.rssi + scanPathImpact,
          scanRecord.bytes,
          result.timestampNanos / 1000000
        )
        BleScanner3.dispatchEvent(scanner.outer, scanEvent)
        scanEvent.release()
      }
    } catch (e: SecurityException) {
      BleScanner3.logger
      e.message
    }
  }
}
