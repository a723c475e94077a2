/*
 * Sends setup-card issue, lock-status update and revoke requests through the shared Retrofit
 * endpoint, each carrying the EAC token and app version, and reports outcomes to a
 * SeosKeyIssuedListener. Issuing runs as a chain: issueSetupCardForPandora enqueues the request,
 * and a 202 reply yields the location header. That header value goes to the listener as the
 * request id and is then polled as a URL until the status stops being PENDING or the poll budget
 * runs out. The poll counter and the two stored calls belong to that chain, and setSeosKeyListener
 * has to run before any reply arrives.
 */
package com.assaabloy.stg.msf.pulse_sdk.seos;

import com.assaabloy.stg.msf.pulse_sdk.listeners.DatabaseListener;
import com.assaabloy.stg.msf.pulse_sdk.model.Link;
import com.assaabloy.stg.msf.pulse_sdk.model.credential.IssueCredentialParams;
import com.assaabloy.stg.msf.pulse_sdk.network.RetrofitClient;
import com.assaabloy.stg.msf.pulse_sdk.network.WebServiceEndPoint;
import com.assaabloy.stg.msf.pulse_sdk.presenter.BaseDeviceConfiguration;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.SeosCredential;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.SeosKeyIssuedListener;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ConfigurationServiceClient {

    private static final String LOG_TAG = "ConfigurationServiceClient";

    /**
     * Response header whose value is used both as the request id and as the poll URL.
     */
    private static final String LOCATION = "location";

    /**
     * Poll budget: per issue, a PENDING status is re-polled at most this many times, so one issue
     * makes up to 121 status requests with a one-second pause between them.
     */
    private static final int MAX_POLL = 120;

    private WebServiceEndPoint webServiceEndPoint;
    private SeosKeyIssuedListener seosKeyIssuedListener;
    private String eacToken = "";
    private DatabaseListener databaseListener;
    /**
     * Counts the polls made for the current issue. Only pollForSetupCard increments it.
     */
    private int pollCount = 0;
    private String appVersion;

    /**
     * Latest issue call and latest poll call, kept only so cancelAllRequests can cancel them; each
     * new request overwrites its field.
     */
    private Call<Link> call;
    private Call<SeosCredential> callForPollingSetupCard;


    /**
     * The endpoint comes from the RetrofitClient singleton; databaseListener may be null, in which
     * case successful lock updates delete nothing.
     */
    public ConfigurationServiceClient(String eacToken, DatabaseListener databaseListener, String appVersion) {

        RetrofitClient retrofitClient = RetrofitClient.getInstance();
        this.eacToken=eacToken;

        webServiceEndPoint = retrofitClient.getApiEndPoint();
        this.databaseListener = databaseListener;
        this.appVersion=appVersion;
    }

    public void issueSetupCardForPandora(String urlForSetupCard, IssueCredentialParams issueCredentialParams) {
        Utils.printLog("EAC:", "issueSetupCardForPandora:urlForSetupCard:urlForSetupCard:"
                +urlForSetupCard);
        // Resetting here gives each new issue the full MAX_POLL budget; calling
        // pollForSetupCardIssuedStatus directly does not reset it.
        pollCount = 0;
        call = webServiceEndPoint.issueSetupCardForPandora(
                urlForSetupCard,
                "application/vnd.example.msf-common.configuration-1.0+json",
                eacToken,
                appVersion,
                issueCredentialParams);
        call.enqueue(new PandoraSetupCardResponseHandle());
    }

    private void pandoraSetupCardResponse(Response response) {

        Utils.printLog("EAC:","getRequestIdFromLocationHeader:"+getRequestIdFromLocationHeader(response));
        seosKeyIssuedListener.requestIdForSetupCard(getRequestIdFromLocationHeader(response));
        pollForSetupCardIssuedStatus(getRequestIdFromLocationHeader(response));

    }

    public void updateStatusToLock(String lockId, String urlForStatusUpdateOfLock, BaseDeviceConfiguration.DeviceConfigurationDto deviceConfigurationDto) {
        Utils.printLog("CCF", "updateStatusToLock:" + "deviceConfigurationDto");

        String updatedUrl = Utils.getUpdatedUrl(urlForStatusUpdateOfLock, lockId);
        // Lock updates and revokes are not stored in fields, so cancelAllRequests cannot stop
        // them.
        Call<Void> call = webServiceEndPoint.updateStatusOfLock(
                updatedUrl,
                "application/vnd.example.msf-common.configuration-1.0+json",
                eacToken,
                appVersion,
                deviceConfigurationDto);
        call.enqueue(new updateLockStatus(lockId));
    }

    public void pollForSetupCardIssuedStatus(String pollUrl) {
        // Each call replaces callForPollingSetupCard, so only the newest poll can be cancelled;
        // pollUrl travels with the callback so the next round can reuse it.
        callForPollingSetupCard = webServiceEndPoint.getSeosKeyStatusById(
                pollUrl,
                eacToken,
                appVersion);
        callForPollingSetupCard.enqueue(new PollForSetupCardIssuedStatus(pollUrl));
    }


    /**
     * A reply with a body goes to status handling; an empty body or a transport failure reports
     * failure with an empty message, which ends the polling.
     */
    class PollForSetupCardIssuedStatus implements Callback<SeosCredential> {

        String pollUrl;

        PollForSetupCardIssuedStatus(String pollUrl) {
            this.pollUrl = pollUrl;
        }

        @Override
        public void onResponse(Response<SeosCredential> response, Retrofit retrofit) {

            if (response.body() != null) {
                setUpCardIssueStatusResponse(response, pollUrl);
            } else {
                seosKeyIssuedListener.failedToIssueSeosKey("");
            }
        }

        @Override
        public void onFailure(Throwable t) {
            Utils.printLog(LOG_TAG, "error in issue setup card==" + t.getMessage());
            seosKeyIssuedListener.failedToIssueSeosKey("");
        }
    }

    private void setUpCardIssueStatusResponse(Response<SeosCredential> response, String pollUrl) {
        Utils.printLog(LOG_TAG, "setup card status response=" + response.body().getStatus());
        Utils.printLog(LOG_TAG, "$Issue =" + response.body().getStatus());

        // pollForSetupCard runs first, so for PENDING the next poll is already enqueued, after the
        // pause, when handleSetupCardRequest runs; that method has no PENDING branch, so PENDING
        // replies only drive polling.
        String status = response.body().getStatus();
        pollForSetupCard(status, pollUrl);
        handleSetupCardRequest(response, status);
    }

    private void pollForSetupCard(String status, String pollurl) {
        // Example: the first PENDING reply finds pollCount 0, so the count becomes 1 and a second
        // request follows; the 121st PENDING reply finds pollCount 120 and reports failure
        // instead.
        if (continuePolling(status)) {
            pollCount++;

            try {
                // Blocks whichever thread delivered the callback for one second before the next
                // poll.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException clears; polling
                // still continues.
                interruptThread();

            }
            Utils.printLog(LOG_TAG, "$Issue polling");
            pollForSetupCardIssuedStatus(pollurl);
        } else if (status.equalsIgnoreCase("PENDING")) {
            pendingPolling();
        }
    }

    private boolean continuePolling(String status) {
        return pollCount < MAX_POLL && status.equalsIgnoreCase("PENDING");
    }

    private void interruptThread() {
        Thread.currentThread().interrupt();
    }

    private void pendingPolling() {
        Utils.printLog(LOG_TAG, "$Issue pollForSetupCard pending");
        failedToIssueSeosKey();
    }

    private void failedToIssueSeosKey() {
        seosKeyIssuedListener.failedToIssueSeosKey("");
    }

    /**
     * The checks are independent and ignore case; any other status triggers no listener call here.
     */
    private void handleSetupCardRequest(Response<SeosCredential> response, String status) {
        if (status.equalsIgnoreCase("ISSUED")) {
            Utils.printLog(LOG_TAG, "$Issue issued");
            seosKeyIssuedListener.isSeosKeyIssued(response.body());
        }

        if (status.equalsIgnoreCase("PENDING_CONFIGURATION")) {
            Utils.printLog(LOG_TAG, "$Issue pending");
            seosKeyIssuedListener.updateSetupCardPendingStatus();
        }

        if (status.equalsIgnoreCase("FAILED")) {
            Utils.printLog(LOG_TAG, "$Issue failed");
            seosKeyIssuedListener.failedToIssueSeosKey(response.body().getReason());
        }
    }

    /**
     * The issue, poll and revoke handlers call this listener directly, so it must be set before
     * their replies arrive.
     */
    public void setSeosKeyListener(SeosKeyIssuedListener listener) {
        seosKeyIssuedListener = listener;
    }

    public void revokeSeosKey(String revokeUrl, IssueCredentialParams issueCredentialParams) {

        Utils.printLog("revoke:", "revokeSeosKey:"+"url:"+revokeUrl);
        Call<Void> call = webServiceEndPoint.revokeSeosKey(
                revokeUrl,
                "application/vnd.example.msf-common.configuration-1.0+json",
                eacToken,
                appVersion,
                issueCredentialParams);
        call.enqueue(new RevokeSetupCardResponse());
    }

    /**
     * Only 202 counts as accepted; any other code or a transport failure reports failure with an
     * empty message, and no polling starts.
     */
    class PandoraSetupCardResponseHandle implements Callback{

        @Override
        public void onResponse(Response response, Retrofit retrofit) {
            if(response.code() == 202) {
             pandoraSetupCardResponse(response);
            } else {
                Utils.printLog("EAC:", "PandoraSetupCardResponseHandle:"+"failed:"+response.code());
                failedToIssueSeosKey();
            }
        }

        @Override
        public void onFailure(Throwable t) {
            failedToIssueSeosKey();

        }


    }
    
    /**
     * Only 204 counts as success; any other code, even another 2xx, is reported as a failed
     * revoke.
     */
    class RevokeSetupCardResponse implements Callback {

        @Override
        public void onResponse(Response response, Retrofit retrofit) {
            Utils.printLog(LOG_TAG, "Response code for revoke API ===" + response.code());
            if (response.code() == 204) {
                seosKeyIssuedListener.setupCardRevokeSuccess();
            } else {
                seosKeyIssuedListener.setupCardRevokeFailed();
            }
        }

        @Override
        public void onFailure(Throwable t) {
            Utils.printLog(LOG_TAG, "Key revoke failed");
            seosKeyIssuedListener.setupCardRevokeFailed();
        }
    }

    private String getRequestIdFromLocationHeader(Response response) {
        return response.headers().get(LOCATION);
    }

    /**
     * Deletes the lock's stored data only on a 204 when a database listener is present; other
     * codes and transport failures leave it in place.
     */
    class updateLockStatus implements Callback<Void> {

        String lockId;

        updateLockStatus(String lockId) {
            this.lockId = lockId;
        }

        @Override
        public void onResponse(Response<Void> response, Retrofit retrofit) {
            Utils.printLog(LOG_TAG, "Response code for update  status call==" + response.code());
            if (response.code() == 204) {
                if (null != databaseListener) {
                    databaseListener.deleteData(lockId);
                }
            }
        }

        @Override
        public void onFailure(Throwable t) {

        }
    }

    /**
     * Each cancel is wrapped on its own, so a field that is still null because its request was
     * never made does not stop the other cancel.
     */
    public void cancelAllRequests() {
        try {
            call.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            callForPollingSetupCard.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
