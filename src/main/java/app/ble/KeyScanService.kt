/*
 * Runs an unbound service whose start commands set its foreground state from intent extras. Once
 * BLE permission, SDK initialization and BLE support all hold, it builds one DualModeController on
 * a LooperExecutor. A companion-level AtomicBoolean shared by all instances keeps the scanner from
 * being built twice, and lets stopScanService stop and disable BleScanService only while it is
 * set. Subclasses may override the SDK accessors and createScanner.
 */
package app.ble

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.assaabloy.mobilekeys.api.LorvoTor
import com.assaabloy.mobilekeys.api.LorvoTorApi
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.BleScanService
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil

import java.util.concurrent.atomic.AtomicBoolean

import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class KeyScanService : Service() {
    /**
     * Last notification received; it is reused when a later start intent carries neither a
     * notification nor the stop extra.
     */
    private var foregroundNotification: Notification? = null
    /**
     * Executor the scanner runs on, set only when the scanner is first created.
     */
    internal var keyConfig: LooperExecutor? = null
    private var scanner: DualModeController? = null

    /**
     * Read on demand from the LorvoTorApi singleton; subclasses may supply their own.
     */
    open val scanConfiguration: ScanConfiguration
        get() = reader.scanConfiguration

    open val lorvoTor: LorvoTor
        get() = LorvoTorApi.getInstance().lorvoTor

    open val reader: ReaderConnectionController
        get() = LorvoTorApi.getInstance().readerConnectionController

    /**
     * Binding is refused, so the service is driven only through start intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        val scanCoordinator = scanner
        // Hands any existing scanner a PendingCallbackTask for this service; if no scanner was
        // built, nothing happens.
        scanCoordinator?.startRoles(onComplete = PendingCallbackTask(this))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            // A notification extra takes priority, so an intent carrying both it and the stop
            // extra puts the service in the foreground.
            val n = intent.getParcelableExtra<Notification>(notificationKey)
            if (n != null) {
                foregroundNotification = n
                startForeground(notificationId, n)
            } else if (intent.hasExtra(stopKey)) {
                stopForeground(true)
                foregroundNotification = null
            } else {
                // A plain start intent puts the service back in the foreground with the remembered
                // notification, if there is one.
                val n2 = foregroundNotification
                if (n2 != null) {
                    startForeground(notificationId, n2)
                }
            }
        }
        val runningFlag: AtomicBoolean = scanRunning
        // True only for the first caller since the flag was last cleared, so repeated start
        // commands do not rebuild a running scanner.
        val justSetRunning = runningFlag.compareAndSet(false, true)
        if (BleSupportHelper.hasBlePermission(this)
            && LorvoTorApi.getInstance().isInitialized
            && BleSupportHelper.supportsBle(this)) {
            if (justSetRunning) {
                val executor = LooperExecutor.start(DecoderRegistry.decodeByChars("", '\u0092', 'D', '\u0000')) as LooperExecutor
                keyConfig = executor
                val coordinator = createScanner(scanConfiguration, executor)
                coordinator.refreshMode()
                coordinator.applyCurrentMode()
                scanner = coordinator
            }
            return START_STICKY
        }
        // A failed check clears the flag set above and stops the service, so a later start command
        // can try again.
        runningFlag.set(false)
        stopSelf()
        // START_STICKY is returned even after stopSelf.
        return START_STICKY
    }

    /**
     * Default factory binds the controller to the application context rather than to the service
     * itself.
     */
    open fun createScanner(scanConfig: ScanConfiguration, executor: LooperExecutor): DualModeController {
        return DualModeController(applicationContext, scanConfig, executor, lorvoTor)
    }

    companion object {
        @JvmField
        var notificationKey: String = DecoderRegistry.decodeByChar("", 'E', '\u0000')
        private var notificationId = 432 // ID dla serwisu foregroundowego
        @JvmField
        var stopKey: String = DecoderRegistry.decodeByChar("", 'ð', '\u0000')

        private val scanRunning = AtomicBoolean(false)
        private val LOGGER: Logger = LoggerFactory.getLogger(Companion::class.java)!!

        /**
         * Runs after the property initializers and replaces both keys with its own decoded values.
         */
        init {
            notificationKey = DecoderRegistry.decodeByChar("", '\u00f1', '\u0004')
            stopKey = DecoderRegistry.decodeByChar("", '\u00ff', '\u0000')
            notificationId = 432
        }

        @JvmStatic
        fun stopScanService(context: Context) {
            // Acts only while the flag is set, so repeated calls do nothing; it also disables the
            // BleScanService component.
            if (scanRunning.compareAndSet(true, false)) {
                context.stopService(Intent(context, BleScanService::class.java))
                AndroidComponentUtil.toggleComponent(context, BleScanService::class.java, false)
            }
        }
    }
}
