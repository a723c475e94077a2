/*
 * Runs a BLE central role and a peripheral role according to the mode held by the scan
 * configuration. onModeChanged passes old roles to startRoles, builds controllers with setupRoles
 * and starts them with startCentral and applyMode. Both controllers share one ConnectionHolder.
 * Lifecycle calls branch on the current mode and assume the needed role is already built.
 */
package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.LorvoTor
import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import java.util.concurrent.Semaphore
import lorvotor.PeripheralModeTask

class DualModeController(
    private val appContext: Context,
    private val scanConfiguration: ScanConfiguration,
    val callbacks: LooperExecutor,
    private val lorvoTor: LorvoTor
) : ScanConfigurationBase.Listener, LifecycleAware {

    /**
     * Set only by setupRoles; reading either field before its role is built throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var centralManager: CentralController
    private lateinit var peripheralManager: ReaderSessionController
    private val connectionHolder = ConnectionHolder()
    /**
     * Holds one listener: registering again replaces it, and forwarded events are dropped while it
     * is null.
     */
    private var scanListener: LifecycleAware? = null

    override fun onModeChanged(
        currentMode: BluetoothMode,
        newMode: BluetoothMode
    ) {
        if (currentMode == newMode) return
        // Going from central to dual leaves the central role untouched, builds only the peripheral
        // controller and schedules a PeripheralModeTask. Going from dual to central stops just the
        // peripheral and passes false, so the listeners stay.
        if (currentMode == BluetoothMode.CENTRAL && newMode == BluetoothMode.DUAL) {
            setupRoles(BluetoothMode.PERIPHERAL)
            callbacks.scheduleTask(PeripheralModeTask(this))
        } else if (currentMode == BluetoothMode.DUAL && newMode == BluetoothMode.CENTRAL) startRoles(
            BluetoothMode.PERIPHERAL, false
        )
        else {
            // Any other change runs startRoles on the old mode. It then builds and starts the
            // roles of the mode the configuration now reports, and re-registers this controller as
            // its listener.
            startRoles(currentMode)
            refreshMode()
            applyCurrentMode()
        }
    }

    override fun stopDualMode() {
        if (currentMode() == BluetoothMode.DUAL) peripheralManager.stop()
    }

    fun setupRoles(newMode: BluetoothMode) {
        // An unflagged role keeps its earlier controller, while each call builds fresh controllers
        // for the flagged roles.
        if (newMode.central) centralManager = createCentral(callbacks, lorvoTor)
        if (newMode.peripheral) peripheralManager = createPeripheral(callbacks, lorvoTor)
    }

    override fun onConfigChanged() {
    }

    override fun onResume() {
        // Only dual mode restarts the peripheral controller and its scan here.
        if (currentMode() == BluetoothMode.DUAL) {
            peripheralManager.start(appContext)
            peripheralManager.startScan()
        }
    }

    override fun onPause() {
        if (currentMode().central) {
            centralManager.postScanSetup()
        }
        if (currentMode().peripheral) {
            peripheralManager.cancel()
        }
    }

    override fun onStop() {
    }

    // The central role's readers in sight report here; its scanner hears of them.
    override fun registerListener(listener: LifecycleAware) {
        scanListener = listener
    }

    override fun onStart() {
        scanListener?.onStart()
    }

    override fun onSuspend() {
        scanListener?.onSuspend()
    }

    override fun onReset() {
        scanListener?.onReset()
    }

    fun refreshMode() {
        val mode: BluetoothMode = currentMode()
        setupRoles(mode)
        val mode1: BluetoothMode = currentMode()
        startCentral(mode1)
    }

    fun createCentral(
        looper: LooperExecutor,
        lorvoTor: LorvoTor
    ): CentralController =
        CentralController(
            looper,
            this,
            CentralStrategy(),
            CentralScanPolicy(),
            LogSettings(false),
            ApduSessionHandler(lorvoTor),
            connectionHolder
        )

    fun createPeripheral(
        looper: LooperExecutor,
        lorvoTor: LorvoTor
    ): ReaderSessionController =
        ReaderSessionController(
            looper,
            PeripheralStrategy(),
            LogSettings(false),
            ApduSessionHandler(lorvoTor),
            connectionHolder
        )


    fun startCentral(mode: BluetoothMode) {
        if (mode.central) {
            centralManager.startScan(appContext, scanConfiguration)
        }
        // The peripheral starts here only for PERIPHERAL itself; in dual mode onResume starts it.
        if (mode.peripheral && mode == BluetoothMode.PERIPHERAL) {
            peripheralManager.start(appContext)
        }
    }

    private fun currentMode(): BluetoothMode = scanConfiguration.bluetoothMode()

    fun applyMode(
        mode: BluetoothMode = currentMode(),
        setupScan: Boolean = true
    ) {
        if (setupScan) scanConfiguration.addListener(this)

        // Without the central flag this falls to the peripheral scan, so peripheralManager must
        // already be built.
        if (mode.central) centralManager.postRestartScan()
        else peripheralManager.startScan()
    }

    fun applyCurrentMode() {
        val mode: BluetoothMode = currentMode()
        applyMode(mode, true)
    }

    // Each active role takes a permit that its stop callback gets handed
    fun startRoles(mode: BluetoothMode = currentMode(),
                   setupScan: Boolean = true, onComplete : (() -> Unit)? = null) {
        // Listeners cleared here come back only through applyMode, the sole place this controller
        // is added.
        if (setupScan) scanConfiguration.clearListeners()
        // Permits equal the active roles: 2 when both flags are set, 1 for one, 0 for neither, so
        // the acquires below never wait.
        val stoppables = listOf(mode.peripheral, mode.central).count { it }
        Semaphore(stoppables).let {
            if (mode.peripheral) {
                it.acquire()
                peripheralManager.stop(ReleaseSemaphoreTask(it))
            }
            if (mode.central) {
                it.acquire()
                centralManager.postPendingAction(ReleaseSemaphoreTask(it))
            }
            // Only when a callback is given does an AcquireTask run in the background with the
            // semaphore and the role count.
            onComplete?.run { AsyncRunner.executeInBackground(
                AcquireTask(
                    this@DualModeController,
                    it,
                    stoppables,
                    onComplete
                )
            ) }
        }
    }

    data class ConnectionHolder(var connection: ActiveConnection? = null) : BleConfig.Settings {
        /**
         * Null while no connection is stored.
         */
        override fun getDeviceScanner() = connection?.scanner
    }

    companion object {
        @JvmStatic
        fun getCentralManager(controller: DualModeController): CentralController = controller.centralManager
    }
}
