/*
 * Base activity that fills its injected services from the app component during onCreate and
 * subscribes itself to the default EventBus while started. Subclasses inherit the fields, which
 * are populated only by the inject call in onCreate, and a catch-all event handler that does
 * nothing.
 */
package com.assaabloy.stg.msf.config.android.base;

import android.os.Bundle;

import com.assaabloy.stg.msf.config.android.application.AppComponentHolder;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.DeviceConfigurationService;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceStorage;
import com.assaabloy.stg.msf.config.android.home.SiteSyncService;
import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmStorage;

import app.remote.DeviceDetailsClient;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends androidx.appcompat.app.AppCompatActivity {
    @Inject
    public DeviceStorage device;
    @Inject
    protected SiteSyncService home;
    @Inject
    protected DeviceConfigurationService deviceConfiguration;
    @Inject
    protected RealmStorage persistentStorage;
    @Inject
    protected DeviceDetailsClient dataAccess;
    protected EventBus eventBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppComponentHolder.getAppComponent().inject(this);
        this.eventBus = EventBus.getDefault();
    }

    @Subscribe
    public void onEventMainThread(Object event) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so events arrive only while the activity is
        // started.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, mirroring the registration after super.onStart.
        eventBus.unregister(this);
        super.onStop();
    }
}
