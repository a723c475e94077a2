/*
 * An API exception that also exposes the status word it was built with.
 */
package app.ble

import com.assaabloy.mobilekeys.api.LorvoTorApiErrorCode
import com.assaabloy.mobilekeys.api.LorvoTorException
import com.assaabloy.seos.access.apdu.StatusWord

class StatusWordException : LorvoTorException {
    val statusWord: StatusWord

    /**
     * Copies the error code of the wrapped LorvoTorException instead of using INTERNAL_ERROR.
     */
    constructor(message: String, cause: LorvoTorException, statusWord: StatusWord) : super(
        message, cause.errorCode, cause, statusWord
    ) {
        this.statusWord = statusWord
    }

    /**
     * There is no cause here, so the error code falls back to INTERNAL_ERROR.
     */
    constructor(message: String, statusWord: StatusWord) : this(message, null as Throwable?, statusWord)

    constructor(message: String, cause: Throwable?, statusWord: StatusWord) : super(
        message, LorvoTorApiErrorCode.INTERNAL_ERROR, cause, statusWord
    ) {
        this.statusWord = statusWord
    }
}
