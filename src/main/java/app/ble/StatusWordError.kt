package app.ble

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import app.ble.Event.AttributeType

/**
 * [AttributeSet2] carrying a status value, a retry state and a detail entry.
 */
class StatusWordError : AttributeSet2 {

    constructor(status: Int, retryCount: Int) : super(
            statusFor(retryCount), statusKey to status, detailKey to 0)

    /** Same as the two-argument constructor, with the error code's name as the detail. */
    constructor(status: Int, retries: Int, detail: InternalErrorCode)
            : super(statusFor(retries), statusKey to status, detailKey to detail.name)

    companion object StatusWordFactory {
        private var maxRetries = 2
        private var statusKey = DecoderRegistry.decodeByChar("", '\u008e', '\u0004')
        private var detailKey = DecoderRegistry.decode("", '`', '~', '\u0002')

        /**
         * Returns the retry state for [retries]; [AttributeType.OVER_LIMIT] once
         * [retries] is above [maxRetries].
         */
        private fun statusFor(retries: Int): AttributeType = when {
            retries <= maxRetries -> AttributeType.of("${DecoderRegistry.decodeByChar("", '\u00cc', '\u0003')}$retries")
            else -> AttributeType.OVER_LIMIT
        }
    }
}
