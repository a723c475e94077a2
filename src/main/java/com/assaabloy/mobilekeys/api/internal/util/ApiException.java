package com.assaabloy.mobilekeys.api.internal.util;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.seos.access.apdu.StatusWord;

import app.ble.StatusWordException;

/**
 * Unchecked exception thrown inside the SDK; it is turned into a LorvoTorException at the API.
 */
public class ApiException extends RuntimeException {

    private final InternalErrorCode errorCode;

    public ApiException(InternalErrorCode errorCode) {
        this(errorCode, null, null);
    }

    public ApiException(InternalErrorCode errorCode, Throwable cause) {
        this(errorCode, cause, null);
    }

    public ApiException(InternalErrorCode errorCode, String message) {
        this(errorCode, null, message);
    }

    public ApiException(InternalErrorCode errorCode, Throwable cause, String message) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public InternalErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * The status word of the card response that caused this error, or null.
     */
    public StatusWord getErrorStatus() {
        return getCause() instanceof StatusWordException ? ((StatusWordException) getCause()).getStatusWord() : null;
    }
}
