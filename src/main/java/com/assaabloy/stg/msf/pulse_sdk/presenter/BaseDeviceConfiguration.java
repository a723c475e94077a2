/*
 * Coordinates a setup card's life cycle between the configuration service client, the Seos SDK
 * link and an optional database listener. The constructor registers this object as the client's
 * Seos key listener. Issue, revoke and status outcomes then arrive through the
 * SeosKeyIssuedListener callbacks, which store the returned credential and request URL and drive
 * the SDK endpoint update or the local cleanup. updateStatusToServer sends the configuration
 * status to the server when the device is online and otherwise hands it to the database listener.
 */
package com.assaabloy.stg.msf.pulse_sdk.presenter;

import android.content.Context;

import com.assaabloy.stg.msf.pulse_sdk.listeners.DatabaseListener;
import com.assaabloy.stg.msf.pulse_sdk.model.DeviceConfigurationDetails;
import com.assaabloy.stg.msf.pulse_sdk.model.Link;
import com.assaabloy.stg.msf.pulse_sdk.model.credential.IssueCredentialParams;
import com.assaabloy.stg.msf.pulse_sdk.seos.ConfigurationServiceClient;
import com.assaabloy.stg.msf.pulse_sdk.seos.SeosSDKCommunication;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.SeosCredential;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.SeosKeyIssuedListener;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;
import com.google.gson.annotations.SerializedName;

public class BaseDeviceConfiguration implements SeosKeyIssuedListener {

    private static final String TAG = BaseDeviceConfiguration.class.getName();
    private static final String CONFIGURATION_STATUS = "/configurationStatus";
    /**
     * Starts as an empty SeosCredential and is replaced by each credential delivered to
     * isSeosKeyIssued; its links supply the revoke URLs.
     */
    private SeosCredential seosCredential;
    private final ConfigurationServiceClient configurationServiceClient;
    private final String endpointid;
    private final SeosSDKCommunication seosSDKCommunication;
    private boolean isSetupCardInDB = false;
    private final DatabaseListener databaseListener;
    /**
     * Set by requestIdForSetupCard and passed to the database listener by
     * updateSetupCardStatusInDB; it stays null until that callback runs.
     */
    private String urlToGetSetupCardStatus;

    /**
     * Constructor
     */
    public BaseDeviceConfiguration(ConfigurationServiceClient configurationServiceClient, SeosSDKCommunication seosSDKCommunication, String endpointid, DatabaseListener databaseListener) {
        this.configurationServiceClient = configurationServiceClient;
        this.endpointid = endpointid;

        // Registration is skipped for a null client, but the request methods call the client
        // directly, so they need one.
        if (this.configurationServiceClient != null)
            this.configurationServiceClient.setSeosKeyListener(this);
        Utils.printLog(TAG, "SeosCredential in constructor");
        this.seosCredential = new SeosCredential();
        this.seosSDKCommunication = seosSDKCommunication;
        this.databaseListener = databaseListener;
    }

    /**
     * Delete setup card details from SDK.
     */

    private void deleteSetupCardIfExist() {
        // Runs the same SDK endpoint update that follows a successful revoke, before each new
        // issue request.
        seosSDKCommunication.endPointUpdateAfterKeyRevoked();
        Utils.printLog(TAG, "Card present in SDk but not in local DB");
    }


    /**
     * Get the href of the first link of the credential, or "revoke" if there is none.
     */
    private String getRevokeUrlFromSeosCredential(SeosCredential seosCredential) {
        String path = null;
        // A credential whose first link has a null href also yields "revoke", and
        // updateSetupCardStatusInDB stores that value as the revoke URL.
        if (isSeosCredentialHavingRevokeUrl()) {
            for (Link link : seosCredential.getLinks()) {
                path = link.getHref();
                break;
            }
        }
        if (path == null) {
            path = "revoke";
        }
        return path;
    }

    /**
     * Get Setup card from SEOS and call end point update API.
     */
    private void getSetupCardFromSeosTSM() {
        Utils.printLog(TAG, "setup data issued from server successfully");
        seosSDKCommunication.callEndpointUpdate();
    }

    /**
     * Return boolean to check revoke URL is present in seosCRedential or not.
     */
    private boolean isSeosCredentialHavingRevokeUrl() {
        return this.seosCredential != null && this.seosCredential.getLinks() != null && !this.seosCredential.getLinks().isEmpty();
    }

    /**
     * Update device status by using database listener.
     */
    private void updateDeviceStatusInDB(String configurationStatus, String authHeader, String baseUrl, String serialNumber, String firmwareVersion) {
        // With no database listener, the offline status is dropped.
        if (databaseListener != null)
            databaseListener.updateDeviceStatusInDB(configurationStatus, authHeader, baseUrl, serialNumber, firmwareVersion);
    }

    /**
     * Delete setup card from database.
     */
    public void deleteSetupCardFromDB() {
        if (databaseListener != null)
            databaseListener.deleteSetupCardDetail();
    }


    /**
     * Failed to issue seos key.
     */
    @Override
    public void failedToIssueSeosKey(String status) {
        Utils.printLog(TAG, "Key issued from server failed called in BaseDEviceConfiguration");
        // Only forwards the failure status to the SDK link; the stored credential is left as it
        // was.
        seosSDKCommunication.updateforFailedsetupcard(status);
    }

    public SeosCredential getSeosCredential() {
        return this.seosCredential;
    }

    /**
     * Call back when seos providing seos Credential
     */
    @Override
    public void isSeosKeyIssued(SeosCredential seosCredential) {
        Utils.printLog(TAG, "isSeosKeyIssued=" + seosCredential.toString());
        // The new credential replaces the old one before the endpoint update starts, so later
        // revoke and status calls use its links.
        this.seosCredential = seosCredential;
        getSetupCardFromSeosTSM();
    }

    /**
     * Request for Issue setup card.
     */
    public void requestForIssueSetupCard(IssueCredentialParams issueCredentialParams, String requestSetupCardUrl) {
        deleteSetupCardIfExist();
        configurationServiceClient.issueSetupCardForPandora(requestSetupCardUrl, issueCredentialParams);
    }

    /**
     * Callback with the URL used to get the setup card status.
     */
    @Override
    public void requestIdForSetupCard(String url) {
        // Kept in memory for the later status update, and also saved through the database listener
        // when one exists.
        urlToGetSetupCardStatus = url;
        if (databaseListener != null) {
            databaseListener.saveIssuedSetupCardDetails(url);
        }
    }

    /**
     * Call revoke setup card function in configurationServiceClient
     */
    public void revokeIssuedSetupcard(){
        // Sends one revoke request per link, each with a body whose container id is this object's
        // endpoint id; with no links, nothing is sent.
        if (isSeosCredentialHavingRevokeUrl()) {
            for (Link link : seosCredential.getLinks()) {
                String revokeUrl = link.getHref();
                configurationServiceClient.revokeSeosKey(revokeUrl, new IssueCredentialParams(endpointid));
            }
        }
    }

    /**
     * Call back for setupCardRevokeFailed function
     */
    @Override
    public void setupCardRevokeFailed() {}

    /**
     * Call back for setupCardRevokeSuccess function
     */
    @Override
    public void setupCardRevokeSuccess() {
        Utils.printLog(TAG, "Key revoked successfully");
        // The SDK endpoint is updated first and the database record is deleted after it.
        seosSDKCommunication.endPointUpdateAfterKeyRevoked();
        deleteSetupCardFromDB();
    }

    /**
     * Mark the seos credential status as pending configuration.
     */
    @Override
    public void updateSetupCardPendingStatus() {
        Utils.printLog(TAG, "Setting seos credential status to pending");
        // Only changes the in-memory credential; the database sees it on the next
        // updateSetupCardStatusInDB.
        seosCredential.setStatus("PENDING_CONFIGURATION");
    }

    /**
     * Update setup status in DB by using database listener
     */
    public void updateSetupCardStatusInDB() {
        Utils.printLog(TAG, "Key issued from server successfully called in BaseDEviceConfigurationFragment");
        if(databaseListener!=null)
            databaseListener.updateSetupCardStatus(urlToGetSetupCardStatus,seosCredential.getStatus(),getRevokeUrlFromSeosCredential(seosCredential));
        if(isSetupCardInDB){
            revokeIssuedSetupcard();
        }
    }

    /**
     * Send the configuration status to the server, or store it in the database when offline.
     */
    public void updateStatusToServer(String status, String authHeader, String device, String serialNumber, String firmwareVersion, Context context) {
        // Connectivity is checked once, so if the network drops after this check the request is
        // still sent rather than stored.
        boolean isInternetAvailable = Utils.isNetworkConnected(context);
        if (isInternetAvailable) {
            Utils.printLog("CCF", "updateStatusToLock:firmwareVersion:" + firmwareVersion);
            DeviceConfigurationDetails deviceConfigurationDetails = new DeviceConfigurationDetails();
            deviceConfigurationDetails.setConfigurationStatus(status);
            deviceConfigurationDetails.setSerialNumber(serialNumber);
            deviceConfigurationDetails.setFirmwareVersion(firmwareVersion);
            // Wraps the details in a replace operation on /configurationStatus, giving
            // {"path":"/configurationStatus","op":"replace","value":{...}}.
            DeviceConfigurationDto dto = new DeviceConfigurationDto(deviceConfigurationDetails);
            // Here the device argument is the request URL, while the offline branch passes the
            // same value to the listener as the base URL.
            configurationServiceClient.updateStatusToLock(device, authHeader, dto);
        } else {
            updateDeviceStatusInDB(status, authHeader, device, serialNumber, firmwareVersion);
        }

    }

    /**
     * Body of the status PATCH; path and op keep their default values, and only the details under
     * "value" change from call to call.
     */
    public static class DeviceConfigurationDto {
        @SerializedName("path")
        String path = BaseDeviceConfiguration.CONFIGURATION_STATUS;
        @SerializedName("op")
        String op = "replace";
        @SerializedName("value")
        DeviceConfigurationDetails deviceConfigurationDetails;

        public DeviceConfigurationDto(DeviceConfigurationDetails deviceConfigurationDetails) {
            this.deviceConfigurationDetails = deviceConfigurationDetails;
        }
    }

}
