package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator

/**
 * The phone's central role: scans for readers and keeps those in sight in a [ReaderScanner],
 * which it shares through the [connectionHolder] so the peripheral role finds a reader that
 * connects to it. Every action runs on the [looper].
 */
class CentralController(
    private val looper: LooperExecutor,
    private val lifecycle: LifecycleAware,
    private val strategy: CentralStrategy,
    private val scanPolicy: CentralScanPolicy,
    private val sessionFactory: BooleanFlag,
    private val sessionConfig: SessionConfig,
    private val connectionHolder: DualModeController.ConnectionHolder
) : DeviceListener {

    private var scanner: BleScanner2? = null

    @Volatile
    private var active = false

    fun isActive(): Boolean = active

    fun startScan(context: Context, configuration: ScanConfiguration) {
        looper.scheduleTask {
            // No signal filter: a reader is judged by its raw RSSI.
            val readers = ReaderScanner(configuration, looper, this, lifecycle, SignalFilterCreator { null })
            val bleScanner = BleScanner2(context, looper, configuration, readers)
            connectionHolder.connection = ActiveConnection(readers)
            scanner = bleScanner
            active = bleScanner.startScan()
        }
    }

    fun postScanSetup() {
        looper.scheduleTask { scanner?.onPause() }
    }

    fun postRestartScan() {
        looper.scheduleTask {
            scanner?.let {
                it.stopScan()
                active = it.startScan()
            }
        }
    }

    /** Stops the scan, then runs [onStopped]. */
    fun postPendingAction(onStopped: () -> Unit) {
        looper.scheduleTask {
            scanner?.stopScan()
            scanner?.onDestroy()
            scanner = null
            connectionHolder.connection = null
            active = false
            onStopped()
        }
    }

    override fun onDeviceFound(lelDevice: TrackedDevice) {
    }

    override fun onDeviceLost(lelDevice: TrackedDevice) {
    }

    override fun onDeviceUpdated(lelDevice: TrackedDevice) {
    }
}
