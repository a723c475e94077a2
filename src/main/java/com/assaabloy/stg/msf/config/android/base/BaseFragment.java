/*
 * Base fragment that populates its injected services from the app component in onCreate, keeps an
 * EventBus subscription between onStart and onStop, and offers subclasses a network check. Unlike
 * BaseActivity it has no SiteSyncService field.
 */
package com.assaabloy.stg.msf.config.android.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.assaabloy.stg.msf.config.android.application.AppComponentHolder;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.DeviceConfigurationService;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceStorage;
import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmStorage;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;

import app.remote.DeviceDetailsClient;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseFragment extends Fragment {
    @Inject
    public DeviceStorage device;
    @Inject
    protected DeviceConfigurationService deviceConfiguration;
    @Inject
    protected RealmStorage persistentStorage;
    @Inject
    protected DeviceDetailsClient dataAccess;

    /**
     * Created with the fragment, not in onCreate, so it exists before injection runs.
     */
    protected final EventBus eventBus = EventBus.getDefault();

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered guard skips a second register call, which EventBus rejects with an
        // exception when the subscriber is already registered.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the registration made in onStart.
        eventBus.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; the injected fields are null until then.
        AppComponentHolder.getAppComponent().inject(this);
    }

    @Subscribe
    public void onEventMainThread(Object event) {

    }

    /**
     * getContext() returns null while the fragment is detached, so call this only while the
     * fragment is attached.
     */
    protected boolean isNetworkConnected() {
        return Utils.isNetworkConnected(getContext());
    }
}
