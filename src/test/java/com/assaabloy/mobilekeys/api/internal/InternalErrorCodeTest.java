/*
 * Checks how InternalErrorCode maps HTTP status codes and how it translates to
 * LorvoTorApiErrorCode values.
 */
package com.assaabloy.mobilekeys.api.internal;

import static org.junit.Assert.assertEquals;

import com.assaabloy.mobilekeys.api.LorvoTorApiErrorCode;

import org.junit.Test;

public class InternalErrorCodeTest {

    @Test
    public void serverErrorsAreCommunicationFailuresOthersUnknown() {
        // 503 is a server error and maps to SERVER_COMMUNICATION_FAILED; 403 is a client error and
        // falls to UNKNOWN_ERROR.
        assertEquals(InternalErrorCode.SERVER_COMMUNICATION_FAILED, InternalErrorCode.fromStatusCode(503));
        assertEquals(InternalErrorCode.UNKNOWN_ERROR, InternalErrorCode.fromStatusCode(403));
    }

    @Test
    public void internalCodesMapToTheSdkCodes() {
        // Some codes are renamed, some keep their name, and the storage decryption failure is
        // folded into INTERNAL_ERROR.
        assertEquals(LorvoTorApiErrorCode.INVALID_INVITATION_CODE,
                InternalErrorCode.toSdkErrorCode(InternalErrorCode.UNKNOWN_INVITATION_CODE));
        assertEquals(LorvoTorApiErrorCode.SDK_BUSY, InternalErrorCode.toSdkErrorCode(InternalErrorCode.SDK_BUSY));
        assertEquals(LorvoTorApiErrorCode.INTERNAL_ERROR,
                InternalErrorCode.toSdkErrorCode(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED));
    }
}
