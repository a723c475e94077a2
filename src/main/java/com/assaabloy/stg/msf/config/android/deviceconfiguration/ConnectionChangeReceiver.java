/*
 * Broadcast receiver that, when connectivity returns, pushes locally stored installed locks and
 * updaters to the server and revokes the stored setup-card credential. onReceive first injects its
 * dependencies from the application component. For a connectivity change with a network available,
 * it then starts two background threads. Any other broadcast action is forwarded as a
 * BroadcastEvent on the default EventBus. Lock sync loads the list off the main thread and then
 * posts the sending loop to the main looper.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.remote.DeviceDetailsClient;

import com.assaabloy.stg.msf.config.android.application.ConfigApplication;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceStorage;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmStorage;
import com.assaabloy.stg.msf.config.android.utils.BroadcastEvent;
import com.assaabloy.stg.msf.pulse_sdk.PulseSdkBuilder;
import com.assaabloy.stg.msf.pulse_sdk.model.Link;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.SeosCredential;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Inject
    protected DeviceConfigurationService deviceConfigurationService;

    @Inject
    protected DeviceDetailsClient cardSender;

    @Inject
    RealmStorage storage;

    @Inject
    DeviceStorage seosCardManager;

    /**
     * A second injected DeviceConfigurationService, which sends entries that have no upstream id;
     * deviceConfigurationService only receives the storage.
     */
    @Inject
    DeviceConfigurationService lockUpdater;

    protected final EventBus eventBus = EventBus.getDefault();

    public ConnectionChangeReceiver() {
    }

    /**
     * Runs on the main looper (the receiver's context need not be an Activity). Each entry is sent only if its
     * site's system details are stored locally. Entries without an upstream id go through
     * lockUpdater; the rest go straight to the SDK.
     */
    private void syncLocksOnUi(final List<LocksUpdatersDto> installedLocksAndUpdaters, final Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (LocksUpdatersDto dto : installedLocksAndUpdaters) {
                // Given the storage again on every pass, before any status is sent.
                deviceConfigurationService.setStorage(storage);
                // Entries whose site has no stored system details are skipped and not removed
                // here.
                if (storage.loadSiteSystemDetails(dto.getSiteId(), context) != null) {
                    // An empty or null upstream id goes through lockUpdater with a status-only
                    // details object. Otherwise the SDK sends the status, firmware version, ids
                    // and last update directly.
                    if (TextUtils.isEmpty(dto.getUpStreamId())) {
                        DeviceConfigurationDetails deviceConfigurationDetails = new DeviceConfigurationDetails();
                        deviceConfigurationDetails.setConfigurationStatus(dto.getStatus());
                        deviceConfigurationDetails.setSerialNumber(dto.getUpStreamId());
                        ConfigurationWizardFragment.DeviceConfigurationDto deviceConfiguration = new ConfigurationWizardFragment.DeviceConfigurationDto(deviceConfigurationDetails);
                        lockUpdater.updateStatus(dto, dto.getName(), deviceConfiguration, context);
                    } else {
                        PulseSdkBuilder.getInstance().getBaseDeviceConfiguration().updateStatusToServer(dto.getStatus(), dto.getFirmwareVersion(), dto.getId(), dto.getUpStreamId(), dto.getLastUpdate(), context);
                    }
                }
            }
        });
    }

    private void syncSeosCard(final Context context) {
        new Thread(() -> {
            // Reads the credential on a worker thread, and when none is stored nothing is sent.
            SeosCredential seosCredential = seosCardManager.getCredential(context);
            if (seosCredential != null) {
                // Only the first link is revoked.
                Link href = seosCredential.getLinks().get(0);
                cardSender.revokeSeosKey(href.getHref(), context);
            }
        }).start();
    }

    private void syncInstalledLocks(Context context) {
        // send locks stored in the local DB to the server once the network is back
        new Thread(() -> {
            // Loads on a worker thread; an empty list posts nothing to the main looper.
            List<LocksUpdatersDto> installedLocksAndUpdaters = storage.loadLocksByLockType("INSTALLED", context);
            if (!installedLocksAndUpdaters.isEmpty()) {
                syncLocksOnUi(installedLocksAndUpdaters, context);
            }
        }).start();
    }

    public void onReceive(Context context, Intent intent) {

        ((ConfigApplication) context.getApplicationContext()).getAppComponent().inject(this);

        // A null action throws here instead of falling through to the event post.
        if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // A connectivity change that leaves no network does nothing.
            if (Utils.isNetworkConnected(context)) {
                syncInstalledLocks(context);
                syncSeosCard(context);
            }
        } else {
            eventBus.post(new BroadcastEvent());
        }
    }


}
