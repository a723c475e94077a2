/*
 * Runs one proximity opening session per BLE device and turns its callbacks into reader events on
 * an event bus. handleMessage starts a session: it claims the device through an expiring token,
 * builds the reader and its opening action, stores them with a report in currentSession, posts an
 * opened event and returns a session from the factory. Later callbacks add fragments, state
 * changes, timeouts and disconnects to that report. onDataReceived ends the opening with a closed
 * or failed event and sends the report. start, stop and startScan queue tasks on the executor, and
 * the companion exposes the private state to Java callers.
 */
package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.LorvoTor
import com.assaabloy.mobilekeys.api.LorvoTorApi
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.Device
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.SessionState
import lorvotor.BleReader
import lorvotor.DeviceAddresses
import lorvotor.FinishSessionTask
import lorvotor.OpeningResponse
import lorvotor.RestartScanTask
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ReaderSessionController(
    private val executor : LooperExecutor,
    private val scanner: PeripheralStrategy,
    private val sessionFactory: BooleanFlag,
    private val policy : SessionConfig,
    private val settings: BleConfig.Settings
    ) :
    ReaderConnectionListener,
    SessionObserver,
    SessionListener,
    SessionHost {

    /**
     * Passed to EventBus.getInstance for every posted event, so it must be set through setContext
     * before sessions start.
     */
    private var context: Context? = null

    /**
     * Null until handleMessage succeeds; every session callback returns early or passes nulls
     * while it is null.
     */
    private var currentSession: ActiveSession? = null

    /**
     * Lateinit: handleMessage and onDataReceived use it, so it must be initialized before either
     * runs.
     */
    private lateinit var reportSink: ApduCommand2

    lateinit var sessionCallback: Scanner

    private var bleController : BleController? = null

    /**
     * Passed to sendReport with every finished opening; it stays 0 until setTimeout changes it.
     */
    private var timeout : Long = 0L

    private var onDone: (()->Unit)? = null

    private lateinit var readerFactory: ReaderFactory

    /**
     * When true, a disconnect of the current session's device also schedules stop().
     */
    private var reconnect : Boolean = false

    private val logger: Logger = LoggerFactory.getLogger(javaClass)

    fun startScan() {
        // Queues the task on the executor instead of running it directly, so the restart happens
        // when the executor runs it.
        executor.scheduleTask(RestartScanTask(this))
    }

    /**
     * Unlike getExpiringToken, returns null instead of failing when the instance is not a
     * BaseLorvoTorApi.
     */
    private fun getKeysImpl(): BaseLorvoTorApi? {
        val keys = getLorvoTor()
        return if (keys is BaseLorvoTorApi) {
            keys
        } else {
            null
        }
    }

    private fun getLorvoTor(): LorvoTor {
        return LorvoTorApi.getInstance().getLorvoTor()
    }

    /**
     * Looks up the singleton and casts it on each call, so a different implementation causes a
     * ClassCastException. Acquire and release therefore use separate calls.
     */
    private fun getExpiringToken() : ExpiringToken {
        return (getLorvoTor() as BaseLorvoTorApi).createExpiringToken()
    }

    override fun onFragmentReceived(bs: ByteArray) {
        currentSession?.report?.fragmentReceived(bs)
    }

    override fun handleMessage(device: BleDevice): BleSessionApi? {

        // If the token cannot be claimed for this device, no session is built and currentSession
        // keeps its old value.
        if(!getExpiringToken().tryAcquire(device))
            return null

        // Asks the configured device scanner for a reader with this address. If there is no
        // scanner, or it finds nothing, a new BleReader is built with the factory's default
        // opening (readerFactory is lateinit and must be set).
        val reader = settings.getDeviceScanner()?.findDevice(device.address()) ?:
                BleReader(device.address(), device.getName(),readerFactory.createDefaultOpening())
        val action = OpeningTriggerAction.openReader(reader, OpeningType.PROXIMITY_ENHANCED)
        val report = BleSessionReport(action)
        // Replaces any earlier session, and its report is dropped without being sent.
        currentSession = ActiveSession(device, action, report)
        // Resets the sink before the opened event is posted, so the new report starts fresh.
        reportSink.reset()
        device.address()
        onReaderConnectionOpened(action.reader(), action.openingType())

        return sessionFactory.createSession(readerFactory, this, executor,policy)
    }

    override fun onStateChanged(state: SessionState) {
        // State changes that come before any session exists are ignored.
        val session = currentSession ?: return
        when(state)
        {
            // CLOSED closes the report. Every other state is logged as a readable event name.
            SessionState.CLOSED -> session.report.onClose()
            else -> {
                // e.g. SOME_STATE -> "Some state"
                val name = state.name
                // name[0] needs a non-empty name, which enum constants always have.
                val readableName = "${name[0].uppercaseChar()}${name.drop(1).lowercase().replace('_', ' ')}"
                session.report.logEvent(
                    vvvnnn.b043B043B043Bл043B043Bл("", '\u0014', '\u0094', '\u0000') + readableName
                )
            }
        }
    }

    override fun onClosed() {
    }

    override fun onSessionReset() {

    }

    override fun onSessionStopped() {
    }

    override fun onSessionResumed() {
    }

    override fun onOpened() {

    }

    override fun onSessionIdle() {
    }

    override fun onSessionEnded() {
    }

    fun start(context: Context)  {
        executor.scheduleTask(StartTask(this,context))
    }

    fun stop(callback:(()->Unit)? = null) {
        executor.scheduleTask(FinishSessionTask(this,callback))
    }

    override fun onDataReceived(bs: ByteArray) {
        // Without a session the bytes are not parsed at all.
        val session = currentSession ?: return

        val response = OpeningResponse(bs)
        session.report.onEotReceived(response)

        // Only SUCCESS produces a closed event carrying the status, payload and opening type. Any
        // other status posts a failed event with that status.
        if (response.status == OpeningStatus.SUCCESS) {
            onReaderConnectionClosed(
                session.action.reader(),
                OpeningResult(
                    response.status,
                    response.payload,
                    session.action.openingType()
                )
            )
        }else{
            onReaderConnectionFailed(
                session.action.reader(),
                session.action.openingType(),
                response.status
            )
        }

        // Runs after either event, so each parsed response sends the report together with the
        // current timeout.
        reportSink.sendReport(session.report, timeout)
    }

    override fun onTimeout(timerType: TimerType, time: Long) {
        // Turns off auto reconnect first, then records the timer type and posts TIMED_OUT.
        bleController?.setAutoReconnect(false)
        currentSession?.report?.onTimeout(timerType)
        // With no session, the reader and opening type are null, but the failed event is still
        // posted.
        onReaderConnectionFailed(
            currentSession?.action?.reader(),
            currentSession?.action?.openingType(),
            OpeningStatus.TIMED_OUT
        )
    }

    override fun onFragmentSent(bs: ByteArray) {
        currentSession?.report?.sendingFragment(bs)
    }

    override fun onReaderConnectionFailed(
        reader: Reader?,
        openingType: OpeningType?,
        status: OpeningStatus
    ) {
        // Each of the three listener methods wraps its arguments in a ConnectionEvents object and
        // posts it to the bus for the stored context.
        EventBus.getInstance(context).post(
            ConnectionEvents.createFailedEvent(
                reader,
                openingType,
                status
            )
        )
    }

    override fun onReaderConnectionClosed(
        reader: Reader?,
        result: OpeningResult
    )
    {
        EventBus.getInstance(context).post(
            ConnectionEvents.createClosedEvent(
                reader,
                result
            )
        )
    }

    override fun onReaderConnectionOpened(
        reader: Reader,
        openingType: OpeningType
    ) {
        EventBus.getInstance(context).post(
            ConnectionEvents.createOpenedEvent(
                reader,
                openingType
            )
        )
    }

    override fun onStatus(status: Int) {
    }

    override fun onMessageReceived(device: BleDevice?, state: SessionState) {

       DeviceAddresses.deviceAddress(device)

        val session = currentSession ?: return
        session.report.onDisconnect(state)

        // Compares by reference: only the exact Device object that started the session releases
        // the token. A disconnect from another device is still written to the report.
        if (device === session.device) {
            getExpiringToken().release(device)

            if (reconnect) {
                // Called with no callback, so FinishSessionTask gets null.
                stop()
            }
        }
    }

    fun cancel() {
        // Disconnects only if a controller was set. It stops scanning only once sessionCallback is
        // initialized, which avoids the lateinit access error.
        bleController?.disconnect()
        if (::sessionCallback.isInitialized) {
            sessionCallback.stopScanning()
        }
    }

    override fun onSessionAborted() {
    }

    override fun onSessionClosed() {
    }

    /**
     * Keeps the device, the opening action and the report for the one opening in progress.
     */
    data class ActiveSession(
        val device: Device,
        val action: OpeningTriggerAction,
        val report: BleSessionReport
    )

    /**
     * Static accessors let Java code read and write the controller's private fields.
     */
    companion object {
        @JvmStatic
        fun getLogger(controller: ReaderSessionController): Logger = controller.logger

        @JvmStatic
        fun getKeysSessionOrThrow(controller: ReaderSessionController): ExpiringToken = controller.getExpiringToken()

        @JvmStatic
        fun getCurrentSession(controller: ReaderSessionController): ActiveSession? = controller.currentSession

        @JvmStatic
        fun setCurrentSession(controller: ReaderSessionController, session: ActiveSession?) {
            controller.currentSession = session
        }

        @JvmStatic
        fun getSessionCallback(controller: ReaderSessionController): Scanner? =
            if (controller::sessionCallback.isInitialized) controller.sessionCallback else null

        @JvmStatic
        fun requireSessionCallback(controller: ReaderSessionController): Scanner = controller.sessionCallback

        @JvmStatic
        fun getBleController(controller: ReaderSessionController): BleController? = controller.bleController

        @JvmStatic
        fun setBleController(controller: ReaderSessionController, bleController: BleController?) {
            controller.bleController = bleController
        }

        @JvmStatic
        fun setContext(controller: ReaderSessionController, context: Context?) {
            controller.context = context
        }

        @JvmStatic
        fun setTimeout(controller: ReaderSessionController, timeout: Long) {
            controller.timeout = timeout
        }

        @JvmStatic
        fun getOnDone(controller: ReaderSessionController): (() -> Unit)? = controller.onDone

        @JvmStatic
        fun setOnDone(controller: ReaderSessionController, onDone: (() -> Unit)?) {
            controller.onDone = onDone
        }

        @JvmStatic
        fun isReconnect(controller: ReaderSessionController): Boolean = controller.reconnect

        @JvmStatic
        fun setReconnect(controller: ReaderSessionController, reconnect: Boolean) {
            controller.reconnect = reconnect
        }
    }
}
