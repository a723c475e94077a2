package app.ble

import com.assaabloy.mobilekeys.api.internal.util.ApiException
import app.ble.Event.AttributeType
import java.util.Collections

/**
 * Event with error details.
 */
internal class ErrorDetailsEvent : AttributeSet2 {
    /**
     * Records the stack trace and the error code of [apiException], the trace prefixed with
     * [stage] when one is given.
     *
     * @param apiException the exception that was caught.
     */
    @JvmOverloads
    constructor(apiException: ApiException?, stage: Int? = null) : super(
        AttributeType.ERROR_DETAILS,
        messageKey to ((if (stage == null) "" else DecoderRegistry.decode("", 'R', 'J', '\u0000') + stage
                + DecoderRegistry.decodeByChar("", '\u000F', '\u0002'))
                + (apiException?.let { StackTraces.stackTraceToString(it) } ?: "")),
        errorCodeKey to (apiException?.errorCode?.name ?: "")
    ) {
    }

    override fun getNumbers(): Map<String, Number> =
        // Each error counts once.
        Collections.singletonMap(
            countKey, 1
        )

    companion object {
        private var errorCodeKey = DecoderRegistry.decodeByChar("", '\u00AD', '\u0005')
        private var messageKey = DecoderRegistry.decode("", 'Ä', 'á', '\u0003')
        private var countKey = DecoderRegistry.decode("", 'Ð', '!', '\u0002')

        init {
            errorCodeKey = DecoderRegistry.decode("", 'Ü', '\u0005', '\u0000')
            messageKey = DecoderRegistry.decodeByChar("", '\u0089', '\u0003')
            countKey = DecoderRegistry.decodeByChar("", 'J', '\u0002')
        }
    }
}
