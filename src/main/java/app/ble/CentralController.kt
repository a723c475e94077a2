/*
 * Drives reader openings from the central role. Scan results go to the session's device scanner.
 * Readers it reports as found or updated pass to the root trigger, and an OPEN action leads
 * through OpeningDispatcher to open, which stops the scan and connects through the proxy. The
 * opening field permits one opening at a time: it is set in open and cleared on disconnect or
 * connect failure. Each disconnect then queues a SessionCheckTask. Outcomes are posted as
 * BleConnectionEvents on the EventBus.
 */
package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator
import internal.OpeningCallback
import lorvotor.OpeningResponse
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import com.assaabloy.mobilekeys.api.ble.BleScanner as OpeningScanner

/**
 * The phone's central role: [ScanStarter] sets up its session (scanner, readers in sight, GATT
 * client), which it shares through the [connectionHolder] so the peripheral role finds a reader that
 * connects to it. It is the scanner the opening triggers are created with: each reader scanned goes
 * to the root trigger, and a reader it asks for is opened over GATT. Every action runs on the [looper].
 */
class CentralController(
    private val looper: LooperExecutor,
    private val lifecycle: LifecycleAware,
    private val strategy: CentralStrategy,
    private val scanPolicy: CentralScanPolicy,
    private val sessionFactory: BooleanFlag,
    private val sessionConfig: SessionConfig,
    private val connectionHolder: DualModeController.ConnectionHolder
) : OpeningScanner, DeviceListener, ScannerCallback, ClientPolicy, SessionHost, ReaderConnectionListener {

    private val logger: Logger = LoggerFactory.getLogger(CentralController::class.java)

    /** The opening in progress. */
    private var opening: OpeningTriggerAction? = null

    /**
     * Active exactly while the shared holder has a session. setSession(null) in postPendingAction
     * ends that.
     */
    fun isActive(): Boolean = connectionHolder.connection != null

    fun startScan(context: Context, configuration: ScanConfiguration) {
        // Both tasks go on the looper in order, so the root trigger starts only after the
        // ScanStarter task has run.
        looper.scheduleTask(ScanStarter(this, context, configuration))
        looper.scheduleTask { configuration.getRootOpeningTrigger().start() }
    }

    fun createScanSession(
        configuration: ScanConfiguration,
        scheduler: Scheduler,
        filterCreator: SignalFilterCreator
    ): ReaderScanner = ReaderScanner(configuration, scheduler, this, lifecycle, filterCreator)

    fun getCredentialStore(): SessionConfig = sessionConfig

    /**
     * Throws NullPointerException when no session is set. Callers that may run without one, such
     * as listReaders and onReaderScanned, read the holder directly.
     */
    fun getSession(): ActiveConnection = connectionHolder.connection!!

    fun setSession(session: ActiveConnection?) {
        connectionHolder.connection = session
    }

    fun postScanSetup() {
        // Pauses the scanner's lifecycle handler, and does nothing when there is no session.
        looper.scheduleTask { connectionHolder.connection?.handler?.onPause() }
    }

    fun postRestartScan() {
        looper.scheduleTask {
            connectionHolder.connection?.handler?.let {
                // Stopping before starting restarts the scan. start still does nothing while
                // scanning is suspended.
                it.stopScan()
                it.start()
            }
        }
    }

    /** Stops the scan, then runs [onStopped]. */
    fun postPendingAction(onStopped: () -> Unit) {
        // Teardown order: stop and destroy the scanner, close the GATT client, destroy the root
        // trigger, then clear the holder. onStopped runs even when no session existed.
        looper.scheduleTask {
            connectionHolder.connection?.let {
                it.handler.stopScan()
                it.handler.onDestroy()
                it.status.close()
                it.rootTrigger.destroy()
            }
            setSession(null)
            onStopped()
        }
    }

    /**
     * Throws if a result arrives after the session has been cleared.
     */
    override fun onScanResult(discoveredDevice: DiscoveredDevice): ScannedDevice =
        getSession().scanner.onScanResult(discoveredDevice)

    override fun onDeviceFound(lelDevice: TrackedDevice) {
        // The cast assumes the device scanner tracks only Reader objects. Found and updated
        // readers take the same path, and lost ones are ignored.
        onReaderScanned(lelDevice as Reader)
    }

    override fun onDeviceLost(lelDevice: TrackedDevice) {
    }

    override fun onDeviceUpdated(lelDevice: TrackedDevice) {
        onReaderScanned(lelDevice as Reader)
    }

    /** Opens the reader when the root trigger asks for it and no other opening is in progress. */
    private fun onReaderScanned(reader: Reader) {
        // Nothing happens without a session or while an opening is running. After that, the root
        // trigger's action decides whether to open.
        val session = connectionHolder.connection ?: return
        if (opening != null) return
        val action = session.rootTrigger.scanReceived(reader)
        if (action.action() != OpeningTriggerAction.OpeningAction.OPEN) return
        val openingCallback = OpeningCallback { r, type, isSuggested -> openNetwork(r, type, isSuggested) }
        // Opens over BLE only when dispatchOpening returns true. The callback given to it forwards
        // to openNetwork.
        if (OpeningDispatcher.dispatchOpening(session.context, session.rootTrigger, action.openingType(), action.reader(), openingCallback, null)) {
            open(action.reader(), action.openingType())
        }
    }

    override fun getScanConfiguration(): ScanConfiguration = getSession().configuration

    override fun getReaderConnectionListener(): ReaderConnectionListener = this

    /**
     * Returns an empty list instead of throwing when no session is set.
     */
    override fun listReaders(): List<Reader> = connectionHolder.connection?.scanner?.getDevices() ?: emptyList()

    /** Stops the scan while the GATT client connects to the reader. */
    override fun open(reader: Reader, openingType: OpeningType) {
        val session = getSession()
        // The opening is recorded and the scan stopped before connecting, so readers scanned in
        // the meantime are ignored by onReaderScanned.
        opening = OpeningTriggerAction.openReader(reader, openingType)
        session.handler.stopScan()
        if (session.proxy.open(session.status, reader, sessionFactory, this, looper)) {
            onReaderConnectionOpened(reader, openingType)
        } else {
            // On a failed connect the failure is posted, the opening cleared, and a
            // SessionCheckTask queued, the same follow-up as a disconnect.
            onReaderConnectionFailed(reader, openingType, OpeningStatus.READER_FAILURE)
            opening = null
            looper.scheduleTask(SessionCheckTask(this))
        }
    }

    /** A scanned reader has no network address: it is opened over BLE where that may stand in. */
    override fun openNetwork(reader: Reader, openingType: OpeningType, fallbackToBle: Boolean) {
        // With fallbackToBle false, the reader fails with READER_FAILURE at once.
        if (fallbackToBle) {
            open(reader, openingType)
        } else {
            onReaderConnectionFailed(reader, openingType, OpeningStatus.READER_FAILURE)
        }
    }

    override fun onConnected(device: BleDevice?, retriesLeft: Int) {
    }

    override fun onDisconnected(device: BleDevice?, lastState: SessionState?) {
        // Clearing the opening lets the next scanned reader be opened.
        opening = null
        looper.scheduleTask(SessionCheckTask(this))
    }

    override fun onDisconnectedWithError(device: BleDevice?, lastState: SessionState?) {
        // A failure is posted only when an opening was in progress. The plain disconnect path then
        // runs.
        opening?.let { onReaderConnectionFailed(it.reader(), it.openingType(), OpeningStatus.READER_FAILURE) }
        onDisconnected(device, lastState)
    }

    override fun onStateChanged(state: SessionState?) {
    }

    /** The reader's answer at the end of the opening. */
    override fun onDataReceived(bs: ByteArray) {
        // Data outside an opening is dropped. A SUCCESS status posts a closed event carrying the
        // response payload, and any other status posts a failed event with that status. The
        // opening stays set until a disconnect.
        val action = opening ?: return
        val response = OpeningResponse(bs)
        if (response.status == OpeningStatus.SUCCESS) {
            onReaderConnectionClosed(action.reader(), OpeningResult(response.status, response.payload, action.openingType()))
        } else {
            onReaderConnectionFailed(action.reader(), action.openingType(), response.status)
        }
    }

    override fun onFragmentReceived(bs: ByteArray) {
    }

    override fun onFragmentSent(bs: ByteArray) {
    }

    override fun onTimeout(timerType: TimerType, time: Long) {
        // Any timer type counts: the opening in progress fails with TIMED_OUT, and without one
        // nothing is posted.
        opening?.let { onReaderConnectionFailed(it.reader(), it.openingType(), OpeningStatus.TIMED_OUT) }
    }

    override fun onStatus(status: Int) {
    }

    override fun onReaderConnectionOpened(reader: Reader, openingType: OpeningType) {
        post(ConnectionEvents.createOpenedEvent(reader, openingType))
    }

    override fun onReaderConnectionClosed(reader: Reader, result: OpeningResult) {
        post(ConnectionEvents.createClosedEvent(reader, result))
    }

    override fun onReaderConnectionFailed(reader: Reader, openingType: OpeningType, status: OpeningStatus) {
        post(ConnectionEvents.createFailedEvent(reader, openingType, status))
    }

    private fun post(event: BleConnectionEvent) {
        // The bus is looked up with the session's context, which is null once the session has been
        // cleared.
        EventBus.getInstance(connectionHolder.connection?.context).post(event)
    }

    companion object {
        /**
         * Static accessors that expose the private constructor values to callers outside the
         * class.
         */
        @JvmStatic
        fun getReaderConnector(controller: CentralController): CentralStrategy = controller.strategy

        @JvmStatic
        fun getHandler(controller: CentralController): LooperExecutor = controller.looper

        @JvmStatic
        fun getReaderStore(controller: CentralController): CentralScanPolicy = controller.scanPolicy

        @JvmStatic
        fun getScanListener(controller: CentralController): LifecycleAware = controller.lifecycle

        @JvmStatic
        fun getLogger(controller: CentralController): Logger = controller.logger
    }
}
