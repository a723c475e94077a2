package app.ble

import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import com.assaabloy.mobilekeys.api.LorvoTorApi
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.seos.access.apdu.StatusWord
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Card emulation over NFC: each APDU a reader sends is answered by the mobile keys through an
 * [ApduSessionHandler], off the main thread. Session opened/closed/info events go out on the
 * [EventBus] as HceConnectionEvents.
 */
abstract class ConnectionController : HostApduService() {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /** Open from the first APDU of a reader connection until it is deactivated. */
    private var session: ApduSessionHandler? = null

    @Volatile
    private var pendingCommand: ByteArray? = null

    @Volatile
    private var deactivationReason = 0

    override fun processCommandApdu(commandApdu: ByteArray, extras: Bundle?): ByteArray? {
        pendingCommand = commandApdu
        executor.execute(RunReceiverReference(this))
        // The response is sent with sendResponseApdu once the mobile keys have answered.
        return null
    }

    override fun onDeactivated(reason: Int) {
        deactivationReason = reason
        executor.execute(ReflectedHandler(this))
    }

    override fun onDestroy() {
        executor.shutdown()
        super.onDestroy()
    }

    /** Answers the pending APDU, opening the session first if this is the connection's first one. */
    fun start() {
        val command = pendingCommand ?: return
        pendingCommand = null

        val response = try {
            val handler = session ?: ApduSessionHandler(LorvoTorApi.getInstance().getLorvoTor()).also {
                it.openSession()
                session = it
                post(createOpenedEvent())
            }
            handler.processCommand(command)
        } catch (e: StatusWordException) {
            ApduSessionHandler.ApduResponse(e.statusWord.toBytes(), e.statusWord)
        }
        if (response.status != StatusWord.NO_ERROR) {
            post(createInfoEvent(ReaderConnectionInfoType.fromStatusWord(response.status)))
        }
        sendResponseApdu(response.responseBytes)
    }

    /** The reader has gone: closes the session and tells the listeners why. */
    fun handleTarget() {
        val handler = session ?: return
        session = null
        handler.close()
        post(createClosedEvent(deactivationReason))
    }

    private fun post(event: Any) {
        EventBus.getInstance(this).post(event)
    }
}
