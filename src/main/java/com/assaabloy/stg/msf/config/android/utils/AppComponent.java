/*
 * Declares the injection component assembled from three modules, with one inject method per target
 * type. DaggerAppComponent implements it by filling each target's injected fields, so a target
 * must be passed to its matching inject before it reads those fields.
 */
package com.assaabloy.stg.msf.config.android.utils;

import com.assaabloy.stg.msf.config.android.base.BaseActivity;
import com.assaabloy.stg.msf.config.android.base.BaseFragment;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.ConnectionChangeReceiver;
import com.assaabloy.stg.msf.config.android.home.HomeActivity;
import com.assaabloy.stg.msf.config.android.home.sites.SitesFragment;

import app.di.ConfigModule;
import app.di.PlaceholderModule;
import app.di.RetrofitModule;
import dagger.Component;

/**
 * The module list decides which factories the implementing component can draw values from.
 */
@Component(modules = {PlaceholderModule.class, RetrofitModule.class, ConfigModule.class})
public interface AppComponent {
    void inject(BaseActivity instance);
    void inject(BaseFragment fragment);
    void inject(ConnectionChangeReceiver receiver);
    void inject(HomeActivity activity);
    void inject(SitesFragment sitesFragment);
}
