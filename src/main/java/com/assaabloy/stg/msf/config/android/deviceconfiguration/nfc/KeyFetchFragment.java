/*
 * A fragment with no views of its own that asks for a setup card as soon as it is created, but
 * only when the app mode is "pandora_mode". The device and the menu operation come from the
 * fragment arguments. The operation chooses between a CLEAN and a SETUP configuration. The TSM id
 * from the SDK singleton serves both as the first constructor value and as the credential
 * container id.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration.nfc;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.BaseDeviceConfigurationFragment;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.LinkUrlResolver;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.devicereset.devicedetails.DeviceDetails;
import com.assaabloy.stg.msf.config.android.home.HomeActivity;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.pulse_sdk.PulseSdkBuilder;
import com.assaabloy.stg.msf.pulse_sdk.model.credential.IssueCredentialParams;

public class KeyFetchFragment extends BaseDeviceConfigurationFragment {
    private Context context;
    private LocksUpdatersDto lockUpdaters;
    private String menuOperation = "";

    /**
     * The parameters are built before the HomeActivity.versionChecked test, so when that flag is
     * true the method returns without issuing anything. Any exception along the way is logged and
     * swallowed, so the caller never sees a failure. This covers exceptions from the SDK lookups
     * and from a null operation string.
     */
    private void checkSetupCard() {
        try {
            IssueCredentialParams issueCredentialParams = new IssueCredentialParams(PulseSdkBuilder.getInstance().getSeosCommunication().getTsmId(), this.lockUpdaters.getId());
            issueCredentialParams.setCredentialContainerId(PulseSdkBuilder.getInstance().getSeosCommunication().getTsmId());
            if (this.menuOperation.equalsIgnoreCase(getString(R.string.reset_device))) {
                Log.e("lcu:", "fetchKeysForSelectedDevice:reset");
                issueCredentialParams.setConfigurationOperation("CLEAN");
            } else {
                Log.e("lcu:", "fetchKeysForSelectedDevice:configure");
                issueCredentialParams.setConfigurationOperation("SETUP");
            }
            if (HomeActivity.versionChecked) {
                return;
            }
            issueSetupCard(issueCredentialParams, LinkUrlResolver.getCreateConfigurationCardUrl(this.lockUpdaters));
        } catch (Exception e) {
            Log.e("fetchKeys getTSMID", "exception:" + e.getMessage());
        }
    }

    /**
     * Requires arguments holding a parcelable under "deviceModelObject" and a string under
     * "menuOperation". newInstance attaches none, so whoever creates the fragment must set them
     * before onCreate runs.
     */
    private void readArguments() {
        this.lockUpdaters = (LocksUpdatersDto) getArguments().getParcelable("deviceModelObject");
        this.menuOperation = getArguments().getString("menuOperation");
    }

    public static KeyFetchFragment newInstance() {
        return new KeyFetchFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetailsReceived(DeviceDetails details) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // Relies on onAttach having already set context.
        if (ConfigPreferences.getInstance().getAppMode(this.context).equalsIgnoreCase("pandora_mode")) {
            checkSetupCard();
        }
    }

    @Override
    public void initViews() {
    }
}
