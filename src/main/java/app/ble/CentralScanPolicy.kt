package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

/**
 * How the central role scans: with a [BleScanner2] handing what it finds to the callback.
 */
class CentralScanPolicy {

    fun openReader(
        context: Context,
        scheduler: Scheduler,
        callback: ScannerCallback,
        configuration: ScanConfiguration
    ): BleScanner = BleScanner2(context, scheduler, configuration, callback)
}
