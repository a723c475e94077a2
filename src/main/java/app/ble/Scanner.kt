package app.ble

import android.bluetooth.BluetoothManager
import android.content.Context

/**
 * The phone's peripheral role: it advertises itself so that readers connect to it. Subclasses
 * start and stop the advertisements; this class keeps which of them run and tells [scanCallbacks]
 * how starting went.
 */
abstract class Scanner(
    protected val taskExecutor: Scheduler,
    protected val context: Context,
    protected val sessionConfig: SessionConfig2,
    private val scanCallbacks: ScanCallbacks
) {
    private var manufacturerAdvertising = false
    private var serviceAdvertising = false

    abstract fun isBleEnabled(): Boolean

    /** Starts the advertisements; each reports back through the start success/failure calls. */
    abstract fun startAdvertising(): Boolean

    /** Stops the advertisements. */
    abstract fun stop(): Boolean

    fun getBluetoothManager(): BluetoothManager = context.service<BluetoothManager>()!!

    fun isRunning(): Boolean = manufacturerAdvertising || serviceAdvertising

    fun start(): Boolean = isBleEnabled() && startAdvertising()

    fun stopScanning() {
        stop()
    }

    fun restart() {
        stop()
        start()
    }

    fun onManufacturerStartSuccess() {
        manufacturerAdvertising = true
        scanCallbacks.onAdvertisingStarted()
    }

    fun onManufacturerStartFailure() {
        manufacturerAdvertising = false
        scanCallbacks.onAdvertisingFailed()
    }

    fun onServiceStartSuccess() {
        serviceAdvertising = true
        scanCallbacks.onAdvertisingStarted()
    }

    fun onServiceStartFailure() {
        serviceAdvertising = false
        scanCallbacks.onAdvertisingFailed()
    }

    fun manualManufacturerStop() {
        manufacturerAdvertising = false
    }

    fun manualServiceStop() {
        serviceAdvertising = false
    }
}
