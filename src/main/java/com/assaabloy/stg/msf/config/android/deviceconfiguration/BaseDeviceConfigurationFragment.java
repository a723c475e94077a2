/*
 * Base for device-configuration screens that manages the setup-card credential and reports device
 * configuration status. onAttach registers the fragment as the SDK's database listener and
 * onDetach removes it; the other methods use the SDK instance, context and hasSetupCard state set
 * in between. Issuing a setup card first checks the existing card, which may poll, revoke or
 * update the endpoint, and then sends the new request. Event-bus handlers later save the card
 * status, revoke a card found earlier, or delete the local card once it is enabled. Configuration
 * updates go to the server when online and are saved locally otherwise.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.assaabloy.mobilekeys.api.LorvoTorException;
import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.base.BaseFragment;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.dialog.DialogCallback;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.pulse_sdk.PulseSdkBuilder;
import com.assaabloy.stg.msf.pulse_sdk.listeners.DatabaseListener;
import com.assaabloy.stg.msf.pulse_sdk.model.Link;
import com.assaabloy.stg.msf.pulse_sdk.model.credential.IssueCredentialParams;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.EnabledHolder;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.FlagHolder;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.SeosCredential;

import app.configuration.devices.SiteConfigurationFragment;

import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseDeviceConfigurationFragment extends BaseFragment implements DialogCallback, DeviceConfigCallback, DatabaseListener {

    protected final Logger logger = LoggerFactory.getLogger(BaseDeviceConfigurationFragment.class);
    /**
     * Holds the request id from the latest issueSetupCard call.
     */
    private String urlForCreateSetupCard = null;
    private Context context;
    private PulseSdkBuilder pulseSdk;
    /**
     * Set by checkSetupCard when a local credential exists and never cleared in this class; the
     * FlagHolder handler reads it to decide on revoking.
     */
    private boolean hasSetupCard = false;
    private String deviceId;

    private String getRevokeHref(SeosCredential seosCredential) {
        String href = null;
        if (hasLinks()) {
            // Takes the first link's href, or "revoke" when there is none. The emptiness check
            // reads the SDK's credential rather than the argument, and both callers pass the SDK's
            // credential.
            for (Link link : seosCredential.getLinks()) {
                href = link.getHref();
                break;
            }
        }
        return href == null ? "revoke" : href;
    }

    /**
     * Acts only when the SDK reports a setup card. A card stored locally as PENDING_CONFIGURATION
     * is polled; any other status is revoked. A card known to the SDK but missing locally only
     * triggers the endpoint update. A LorvoTorException is swallowed, so issueSetupCard still
     * sends its request.
     */
    private void checkSetupCard() {
        try {
            if (pulseSdk.getSeosCommunication().isSetUpCardPresent()) {
                SeosCredential seosCredential = device.getCredential(context);
                if (seosCredential != null) {
                    logger.debug("Setup card  existing in db" + seosCredential.getStatus());
                    hasSetupCard = true;
                    if (seosCredential.getStatus() != null && seosCredential.getStatus().equalsIgnoreCase("PENDING_CONFIGURATION")) {
                        pulseSdk.getConfigurationServiceClient().pollForSetupCardIssuedStatus(seosCredential.getCredentialId());
                    } else {
                        // send revoke if status is not pending configuration
                        revokeSeosKeys(seosCredential);
                    }
                } else {
                    pulseSdk.getSeosCommunication().endPointUpdateAfterKeyRevoked();
                    logger.debug("Card present in SDk but not in local DB");
                }
            }
        } catch (LorvoTorException ex) {
        }
    }

    public void setUiHandler(Handler handler) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Every other method dereferences pulseSdk, so they rely on onAttach having run.
        pulseSdk = PulseSdkBuilder.getInstance();
        pulseSdk.setDatabaseListener(this);
    }

    @Override
    public void onDetach() {
        if (pulseSdk != null) {
            // Clears the listener so the SDK keeps no reference to a detached fragment.
            pulseSdk.setDatabaseListener(null);
        }
        super.onDetach();
    }

    public void issueSetupCard(IssueCredentialParams credentialParams, String requestId) {
        // Logs the id from the previous call, because the field is only overwritten after
        // checkSetupCard.
        Log.e("EAC:", "urlForCreateSetupCard:" + urlForCreateSetupCard);
        if (isNetworkConnected()) {
            // Runs before the new request, so any existing card is polled or revoked first.
            checkSetupCard();
            urlForCreateSetupCard = requestId;
            pulseSdk.getConfigurationServiceClient().issueSetupCardForPandora(urlForCreateSetupCard, credentialParams);
        } else {
            Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void revokeSeosKeys(SeosCredential seosCredential) {
        logger.debug("Card  revoke request from db");
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        // The TSM id is looked up for the stored system name, unlike revokeSetupCard, which asks
        // the SDK for it.
        String systemName = preferences.getSystemName(context);
        // Sends one revoke request per link, so an empty link list sends nothing.
        for (Link link : seosCredential.getLinks()) {
            String linkUrl = link.getHref();
            logger.debug("Seoscred found : ", "Endpoint : " + preferences.getTsmId(systemName, context) + " Url: " + linkUrl);
            pulseSdk.getConfigurationServiceClient().revokeSeosKey(linkUrl, new IssueCredentialParams(preferences.getTsmId(systemName, context)));
        }
    }

    public void sendConfigurationUpdate(String state, LocksUpdatersDto lockOrUpdater, String upStreamId) {

        if (isNetworkConnected()) {

            DeviceConfigurationDetails deviceConfigurationDetails = new DeviceConfigurationDetails();
            // Setting the status also derives the failure reason inside
            // DeviceConfigurationDetails.
            deviceConfigurationDetails.setConfigurationStatus(state);
            deviceConfigurationDetails.setSerialNumber(upStreamId);
            ConfigurationWizardFragment.DeviceConfigurationDto deviceConfiguration = new ConfigurationWizardFragment.DeviceConfigurationDto(deviceConfigurationDetails);
            // Sent with an empty name.
            this.deviceConfiguration.updateStatus(lockOrUpdater, "", deviceConfiguration, context);

        } else {

            // Offline, the lock is saved locally with its alternate URL and an empty name instead
            // of being sent.
            persistentStorage.saveInstalledLock(state, LinkUrlResolver.getAlternateUrl(lockOrUpdater), lockOrUpdater.getId(), lockOrUpdater.getUpStreamId(),
                    lockOrUpdater.getSiteId(), lockOrUpdater.getConfigurationType(), "", context);
            // Flag 0 pops back to the SiteConfigurationFragment entry and keeps that entry on the
            // stack.
            getActivity().getSupportFragmentManager().popBackStack(SiteConfigurationFragment.class.getSimpleName(), 0);
            Toast.makeText(getActivity().getBaseContext(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(int message) {

        // Code 204 shows no toast; every other code shows the update-status error.
        if (message != 204) {
            Toast.makeText(getActivity(), getString(R.string.update_status_error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        if (hasLinks()) {
            // Saved only when the SDK's credential has at least one link.
            device.saveSetupCardStatus(deviceId, pulseSdk.getSeosCredentials().getStatus(), getRevokeHref(pulseSdk.getSeosCredentials()), context);
        }
        super.onStop();

    }

    @Override
    public void deleteData(String mId) {
    }

    private boolean hasLinks() {
        // True only for a non-null SDK credential whose link list is non-null and non-empty.
        return pulseSdk.getSeosCredentials() != null && pulseSdk.getSeosCredentials().getLinks() != null && !pulseSdk.getSeosCredentials().getLinks().isEmpty();
    }

    @Override
    public void deleteSetupCardDetail() {
        device.deleteSetupCard(context);
    }

    public abstract void initViews();

    @Override
    public void updateSetupCardStatus(String identifier, String status, String currentExpiryDate) {
    }

    /**
     * Revokes every link of the SDK's credential using the SDK's TSM id. An exception on one link
     * is logged and the loop continues.
     */
    public void revokeSetupCard() {
        logger.debug("******Revoke setup card  sent to Accentra*************** ");
        if (hasLinks()) {
            for (Link link : pulseSdk.getSeosCredentials().getLinks()) {
                String linkUrl = link.getHref();
                try {
                    logger.debug("Seoscred not found : ", "Endpoint : " + PulseSdkBuilder.getInstance().getSeosCommunication().getTsmId() + " Url: " + linkUrl);
                    pulseSdk.getConfigurationServiceClient().revokeSeosKey(linkUrl, new IssueCredentialParams(PulseSdkBuilder.getInstance().getSeosCommunication().getTsmId()));
                } catch (Exception e) {
                    logger.error("Revoke setup card request failed for Url: " + linkUrl, e);
                }

            }
        }
    }

    @Override
    public void saveIssuedSetupCardDetails(String requestId) {
        device.saveRequestId(requestId, context);
    }

    @Override
    public void updateDeviceStatusInDB(Object... objects) {

    }

    @Subscribe
    public void onEventMainThread(FlagHolder flagHolder) {
        logger.debug("Key issued from server successfully called in BaseDEviceConfigurationFragment");

        // Saves the SDK credential's status and first link, then revokes it if checkSetupCard had
        // found a local card.
        device.saveSetupCardStatus(deviceId, pulseSdk.getSeosCredentials().getStatus(), getRevokeHref(pulseSdk.getSeosCredentials()), context);
        if (hasSetupCard) {
            revokeSetupCard();
        }
    }

    @Subscribe
    public void onEventMainThread(EnabledHolder enabledHolder) {

        // Only an enabled result removes the local setup card.
        if (enabledHolder.isEnabled()) {
            device.deleteSetupCard(context);
        }
    }
}
