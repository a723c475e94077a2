/*
 * Receives ConfigurationServiceClient outcomes; failedToIssueSeosKey gets the server reason on
 * FAILED and an empty message otherwise.
 */
package com.assaabloy.stg.msf.pulse_sdk.seos.credential;

public interface SeosKeyIssuedListener {

    void isSeosKeyIssued(SeosCredential seosCredential);

    void failedToIssueSeosKey(String message);

    void setupCardRevokeSuccess();

    void setupCardRevokeFailed();

    void updateSetupCardPendingStatus();

    void requestIdForSetupCard(String requestId);


}
