/*
 * Builds STATUS-type attribute sets from a value and, optionally, an InternalErrorCode reason,
 * whose name is stored.
 */
package app.ble

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import app.ble.Event.AttributeType

/**
 * Event with a status code. This is a subtype of [AttributeSet2] class.
 */
internal class StatusEvent : AttributeSet2 {
    /**
     * The reasonKey entry still appears, holding 0, when no reason is given.
     */
    constructor(`value`: Int) : super(
        AttributeType.STATUS,
        valueKey to `value`, reasonKey to 0
    )

    constructor(`value`: Int, reason: InternalErrorCode) : super(
        AttributeType.STATUS,
        valueKey to `value`, reasonKey to reason.name
    )

    companion object {
        private var valueKey = DecoderRegistry.decodeByChar("", '\u00A0', '\u0000')
        private var reasonKey = DecoderRegistry.decode("", '\u000F', ' ', '\u0000')

        // Runs after the property initializers, so these reassigned keys are the ones the
        // constructors use.
        init {
            valueKey = DecoderRegistry.decodeByChar("", '§', '\u0002')
            reasonKey = DecoderRegistry.decodeByChar("", '¶', '\u0004')
        }
    }
}
