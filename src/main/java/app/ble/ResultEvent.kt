/*
 * Builds RESULT-type attribute sets holding an error code, a valueKey entry and a value under
 * resultKey, each key taken from the companion.
 */
package app.ble

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import app.ble.Event.AttributeType

/**
 * Event with a result code. This is a subtype of [AttributeSet2] class.
 */
internal class ResultEvent : AttributeSet2 {
    /**
     * Without a reason, the valueKey entry holds the number 0.
     */
    constructor(errorCode: Int, value: Int) : super(
        AttributeType.RESULT,
        errorCodeKey to errorCode,
        valueKey to 0,
        resultKey to value
    )

    /**
     * Here the valueKey entry holds the reason's enum name instead.
     */
    constructor(
        errorCode: Int,
        reason: InternalErrorCode, value: Int
    ) : super(
        AttributeType.RESULT,
        errorCodeKey to errorCode,
        valueKey to reason.name,
        resultKey to value
    )

    companion object {
        private var errorCodeKey = DecoderRegistry.decode("", '\u00B5', 'A', '\u0003')
        private var valueKey = DecoderRegistry.decode("", 'Â', '¿', '\u0003')
        private var resultKey = DecoderRegistry.decode("", 'þ', '\u001F', '\u0001')

        // Runs after the initializers above, so these assignments give the keys actually used.
        init {
            errorCodeKey = DecoderRegistry.decode("", '×', '\u0080', '\u0003')
            valueKey = DecoderRegistry.decodeByChar("", '\t', '\u0001')
            resultKey = DecoderRegistry.decode("", '~', '{', '\u0000')
        }
    }
}
