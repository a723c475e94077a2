/*
 * Defines handlers that process an APDU command and expose a tag, payload and result; status-word
 * handling returns null unless overridden.
 */
package app.ble

import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger

interface ApduResponseHandler {
    fun getReceiverManager(): EventBus
    fun getLogger(): Logger
    fun getPayload(): Any?
    fun getResult(): Any?
    fun getTag(): String
    fun processCommand(command: ApduCommand2)
    fun handleStatus(word: StatusWord): Any? {
        return null
    }
}
