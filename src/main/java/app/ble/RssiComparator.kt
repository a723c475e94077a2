/*
 * Orders scan results by ascending RSSI, so weakest signals come first.
 */
package app.ble

import android.bluetooth.le.ScanResult

import java.util.Comparator

internal object RssiComparator : Comparator<ScanResult> {
    override fun compare(a: ScanResult, b: ScanResult): Int =
        a.rssi - b.rssi
}
