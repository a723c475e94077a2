package com.assaabloy.mobilekeys.api;

/**
 * Error codes reported to the users of the SDK.
 */
public enum LorvoTorApiErrorCode {
    INTERNAL_ERROR,
    SDK_BUSY,
    SECURE_ELEMENT_ERROR,
    SERVER_COMMUNICATION_FAILED,
    INVALID_INVITATION_CODE
}
