package app.ble

import com.assaabloy.mobilekeys.api.LorvoTor
import com.assaabloy.mobilekeys.api.LorvoTorException
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.SeosApduFactory
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.util.SeosConstants
import java.io.Closeable
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** Drains one APDU command at a time for given [lorvoTor] object.
 *
 * @param lorvoTor Object representing the LorvoTor subsystem.
 */
class ApduSessionHandler(
    private val lorvoTor: LorvoTor
) : CryptoChannel, SessionConfig, Closeable {
    /** Reader session handler used to
     * execute the given APDU commands using the mobile keys subsystem. */
    private var readerSession: ReaderSession? = null
    /** Flag indicating whether the reader session has been opened. */
    private var sessionOpen = false
    private val logger: Logger = LoggerFactory.getLogger(ApduSessionHandler::class.java)!!

    /** Opens MK reader session, unless it has already been opened. */
    fun openSession() {
        if (sessionOpen)
            return
        try {
            readerSession = lorvoTor.openReaderSession()
            sessionOpen = true;
        } catch (e: LorvoTorException) {
            throw StatusWordException(
                DecoderRegistry.decode("", 'r', '\u0003'),
                e,
                StatusWord.UNKNOWN
            )
        } catch (e: RuntimeException) {
            throw StatusWordException(
                DecoderRegistry.decode("", 'n', '\u0003'),
                e,
                StatusWord.UNKNOWN
            )
        }
    }

    /** Helper class for encapsulating a response from the MK subsystem. */
    class ApduResponse (val responseBytes: ByteArray, val status: StatusWord)

    override fun encrypt(clearText: ByteArray): ByteArray {
        try {
            return processCommand(clearText).responseBytes
        } catch (e: StatusWordException) {
            throw GattException(e.message)
        }
    }

    /** Retrieve session open/close status */
    override fun isOpen() = readerSession?.isSessionOpen == true

    /** Drain one APDU command.
     *
     * Drains a request APDU command, and returns a response APDU from the MK.
     *
     * @param requestBytes Raw input APDU bytes to be processed by the current APDU processor.
     * @return [ApduResponse] Status and bytes of the response.
     * @throws StatusWordException Throws if no reader session has been opened.
     */
    @Throws(StatusWordException::class)
    fun processCommand(requestBytes: ByteArray): ApduResponse {
        val apduSession = readerSession ?: throw StatusWordException(
                            DecoderRegistry.decodeExtended("", '\u00c8', 'Z', '\u0002'),
                            StatusWord.FILE_NOT_FOUND
                          )

        return try {
            val requestCommand = ApduCommand.parse(requestBytes)

            val apduResultFromMK = if(requestCommand.isSelectAid) {
                val selectAid = requestCommand.data
                if(!AidPolicy.isAllowed(selectAid)) {
                    return ApduResponse(
                            StatusWord.FILE_NOT_FOUND.toBytes(),
                            StatusWord.FILE_NOT_FOUND
                    )
                }
                // Select the Seos applet; on success answer with the policy's result for the requested AID
                val selectAppletCmd = SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid())
                val result = apduSession.process(selectAppletCmd)
                if(result.status() == StatusWord.NO_ERROR) {
                    AidPolicy.fallbackResult(selectAid)
                } else {
                    result
                }
            } else {
                apduSession.process(requestCommand)
            }

            ApduResponse(
                apduResultFromMK.toBytes(),
                apduResultFromMK.status()
            )
        } catch (hex: RuntimeException) {
            /* E.g. if the request command could not be parsed. */
            ApduResponse(
                StatusWord.WRONG_LENGTH.toBytes(),
                StatusWord.WRONG_LENGTH
            )
        }
    }

    /** Close session */
    fun closeSession() {
        readerSession?.close()
        sessionOpen = false
        lorvoTor.scheduleReadback()
    }

    /**
     * Schedules a readback on the LorvoTor subsystem.
     */
    fun requestReadback() {
        lorvoTor.scheduleReadback()
    }

    override fun close() {
        closeSession()
    }

    override fun getDeviceId(): String? {
        return null
    }

    override fun getSessionKey(): ByteArray? {
        try {
            openSession()
            return null
        } catch (e: StatusWordException) {
            throw GattException(e.message)
        }
    }

    override fun getVersion(): Int {
        return 0
    }

    override fun fork(): CryptoChannel {
        return ApduSessionHandler(lorvoTor)
    }

    override fun isReady(): Boolean {
        return isOpen() && sessionOpen
    }
}
