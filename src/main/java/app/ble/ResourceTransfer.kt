/*
 * Runs a full APDU exchange between a SeosResource and a new reader session. Each command the
 * resource yields is processed, and its reply is written back to the resource. Both the resource
 * and the session are registered with a CloseableResources inside its use block.
 */
package app.ble

import com.assaabloy.mobilekeys.api.LorvoTor
import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.StatusWord

/**
 * Transfers [resource] through a reader session and returns true
 * if it succeeds.
 */
fun transferResource(obj: LorvoTor, listener: ApduResponseHandler,
                     resource: SeosResource): Boolean {
    return CloseableResources().use { closeableResources ->
        closeableResources.register(resource)
        val cmdResp = closeableResources.register(createSession(obj, listener))
        var status = false
        try {
            resource.open()
            for (cmd in ApduIterator(resource).asSequence()) {
                resource.write(cmdResp.process(cmd))
            }
            status = true
        } catch (e: SeosResourceException) {
            listener.getLogger()
            val statusWord = StatusWord.UNKNOWN
            listener.handleStatus(statusWord)?.let{ p ->
                listener.getReceiverManager().post(p)
            }
        }
        status
    }
}

fun createSession(obj: LorvoTor, listener: ApduResponseHandler): ReaderSession
        = ReaderSessionImpl(obj, listener)
