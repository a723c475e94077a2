package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

/**
 * The running central role, shared with the peripheral role (which finds in [scanner] the readers
 * in sight): the scanner [handler] and the GATT client [status] whose connection is in progress.
 */
class ActiveConnection(
    val deviceFilter: DeviceFilter,
    val context: Context,
    val scanner: DeviceScanner<Reader>,
    val rootTrigger: OpeningTriggerMediator,
    val proxy: ReaderConnection,
    val configuration: ScanConfiguration,
    val handler: BleScanner,
    val status: GattSession
) {
    /** What hears the scan's life cycle. */
    fun getDeviceHandle(): LifecycleAware = handler
}
