/*
 * Holds one opening request as a data class, so equality and hashCode use all three properties.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.Reader

/**
 * Opening request: the session, the trigger action and the target reader.
 */
data class OpeningRequest(val session: SessionInfo, val action: OpeningTriggerAction, val reader: Reader) {
    /**
     * Puts decoded label strings between the session, the action and the reader, and appends each
     * of those through its own toString.
     */
    override fun toString(): String =
        StringBuilder(StringDecoder.decode("", 's', '\u0002')).append(session)
            .append(StringDecoder.decode("", 'N', '\u0003')).append(action)
            .append(StringDecoder.decode("", 't', '\u0002')).append(reader)
            .append(StringDecoder.decode("", 'z', '\u0002')).toString()
}
