/*
 * Adapts an APDU handler to the ReaderSession interface. process turns each command into bytes and
 * runs it through a handler that is opened lazily. Any status word other than success, and any
 * exception, becomes a payload posted through the listener's receiver manager. Construction and
 * close can also post payloads: the ApduCommand2 channel is started at construction and handed to
 * the listener on close.
 */
package app.ble

import com.assaabloy.mobilekeys.api.LorvoTor
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord

/**
 * [ReaderSession] that exchanges APDUs through an [ApduSessionHandler].
 *
 * @param mk The reference to the current [LorvoTor] object.
 * @param listener Receives the status results of the session.
 */
class ReaderSessionImpl(mk: LorvoTor, private val listener: ApduResponseHandler) : ReaderSession {

    /** Handler for the APDU exchange, created and opened on first use. */
    private val card by lazy {
        // Because opening happens on first access, calling close or isSessionOpen on an unused
        // session creates and opens the handler first.
        ApduSessionHandler(mk).apply { openSession() }
    }

	private val channel: ApduCommand2
	
	init {
		// This cast throws ClassCastException if mk is not a BaseLorvoTorApi.
		val eventListener = (mk as BaseLorvoTorApi).getEventListener()
		channel = ApduCommand2(eventListener)
		// The channel is started and the result posted only when getResult is non-null.
		when (val payload = listener.getResult()) {
            null -> Unit
            else ->  {
            	channel.start()
            	listener.getReceiverManager().post(payload)
            }
        }
	}
	
    /** Closes the session. */
    override fun close() {
        listener.getLogger()
        card.close()
        when (val payload = listener.getPayload()) {
            null -> Unit
            else ->  {
            	listener.processCommand(channel)
            	listener.getReceiverManager().post(payload)
            }
        } 
    }

    /** Indicates if this ReaderSession is currently open. */
    override fun isSessionOpen() = card.isOpen()

    override fun process(command: ApduCommand): ApduResult {
        val onStatus: (StatusWord) -> Unit = { statusWord ->
            when (val payload = listener.handleStatus(statusWord)) {
            	null -> Unit
            	else -> listener.getReceiverManager().post(payload)
        	}
        }
        return try {
	        val apduCommand = command.toBytes()
            val apduResult = card
								.processCommand(apduCommand)
								.also {
	                            	val statusWord = it.status
	                                // NO_ERROR skips the status callback, and the response bytes
	                                // are returned whatever the status.
	                                if (statusWord != StatusWord.NO_ERROR) {
	                                    onStatus(statusWord)
	                                }
                            	}
            ApduResult(apduResult.responseBytes)
        } catch (e: Exception) {
            // A failure that is not a StatusWordException answers with FILE_NOT_FOUND bytes but
            // reports UNKNOWN to the listener.
            val sword = (e as? StatusWordException)?.statusWord
            when (sword) {
            	null -> StatusWord.FILE_NOT_FOUND.toBytes()
            	else -> sword.toBytes()
            }.let{ data ->
            	listener.getLogger()
            	onStatus(sword ?: StatusWord.UNKNOWN)
            	ApduResult(data)
            }
        }
    }
}
