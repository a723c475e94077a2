package app.ble

import com.assaabloy.mobilekeys.api.ble.Device
import com.assaabloy.mobilekeys.common.tools.HexUtils
import org.slf4j.LoggerFactory

/**
 * Creates the session of a reader that connected to the phone: each payload the reader writes is
 * an APDU, answered through a channel of the session's own; with [logPayloads] the payloads are
 * logged.
 */
class LogSettings(private val logPayloads: Boolean) : BooleanFlag {

    override fun createSession(
        readerFactory: ReaderFactory,
        host: SessionHost,
        executor: LooperExecutor,
        config: SessionConfig
    ): BleSessionApi? = ApduExchange(config.fork(), host)

    private inner class ApduExchange(
        private val channel: CryptoChannel,
        private val host: SessionHost
    ) : BleSessionApi {
        private var response: ByteArray? = null

        override fun isConnected(): Boolean = response != null

        override fun hasKey(): Boolean = channel.isOpen()

        override fun startSession(device: Device): Boolean {
            // Opens the channel's reader session.
            channel.getSessionKey()
            return true
        }

        override fun reset() {
            response = null
        }

        override fun isBusy(): Boolean = response != null

        override fun sendPayload(payload: ByteArray) {
            if (logPayloads) LOG.debug("received: {}", HexUtils.toHex(payload))
            host.onFragmentReceived(payload)
            response = channel.encrypt(payload)
        }

        override fun readPayload(): ByteArray? {
            val payload = response
            response = null
            if (payload != null) {
                if (logPayloads) LOG.debug("sent: {}", HexUtils.toHex(payload))
                host.onFragmentSent(payload)
            }
            return payload
        }

        override fun setMode(mode: Int) {
        }

        override fun finish() {
            channel.close()
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(LogSettings::class.java)
    }
}
