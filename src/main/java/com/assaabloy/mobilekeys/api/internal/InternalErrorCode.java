package com.assaabloy.mobilekeys.api.internal;

import com.assaabloy.mobilekeys.api.LorvoTorApiErrorCode;

/**
 * Error codes used inside the SDK; each maps to the SDK error code reported to its users.
 */
public enum InternalErrorCode {
    API_SESSION_CLOSED(LorvoTorApiErrorCode.INTERNAL_ERROR),
    DATA_STORAGE_DECRYPTION_FAILED(LorvoTorApiErrorCode.INTERNAL_ERROR),
    DATA_STORAGE_ENCRYPTION_FAILED(LorvoTorApiErrorCode.INTERNAL_ERROR),
    ENDPOINT_ERROR(LorvoTorApiErrorCode.INTERNAL_ERROR),
    INTERNAL_ERROR(LorvoTorApiErrorCode.INTERNAL_ERROR),
    SDK_BUSY(LorvoTorApiErrorCode.SDK_BUSY),
    SECURE_ELEMENT_ERROR(LorvoTorApiErrorCode.SECURE_ELEMENT_ERROR),
    SERVER_COMMUNICATION_FAILED(LorvoTorApiErrorCode.SERVER_COMMUNICATION_FAILED),
    UNKNOWN_ERROR(LorvoTorApiErrorCode.INTERNAL_ERROR),
    UNKNOWN_INVITATION_CODE(LorvoTorApiErrorCode.INVALID_INVITATION_CODE);

    private final LorvoTorApiErrorCode sdkErrorCode;

    InternalErrorCode(LorvoTorApiErrorCode sdkErrorCode) {
        this.sdkErrorCode = sdkErrorCode;
    }

    /**
     * Maps the HTTP status of a failed server response: a server-side failure (5xx) is a
     * communication failure, anything else is unknown.
     */
    public static InternalErrorCode fromStatusCode(int statusCode) {
        if (statusCode >= 500 && statusCode < 600) {
            return SERVER_COMMUNICATION_FAILED;
        }
        return UNKNOWN_ERROR;
    }

    public static LorvoTorApiErrorCode toSdkErrorCode(InternalErrorCode errorCode) {
        return errorCode == null ? LorvoTorApiErrorCode.INTERNAL_ERROR : errorCode.sdkErrorCode;
    }
}
