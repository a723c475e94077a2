/*
 * Dagger MembersInjector for BaseActivity: injectMembers hands the whole instance to the app
 * component, while each static helper assigns one field directly. Being in the same package gives
 * the helpers access to the protected fields.
 */
package com.assaabloy.stg.msf.config.android.base;

import com.assaabloy.stg.msf.config.android.deviceconfiguration.DeviceConfigurationService;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceStorage;
import com.assaabloy.stg.msf.config.android.home.SiteSyncService;
import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmStorage;

import app.remote.DeviceDetailsClient;

import com.assaabloy.stg.msf.config.android.application.AppComponentHolder;

import dagger.MembersInjector;

public final class BaseActivityMembersInjector implements MembersInjector<BaseActivity> {

    @Override
    public void injectMembers(BaseActivity instance) {
        // Needs AppComponentHolder to be initialised; a null component causes a
        // NullPointerException here.
        AppComponentHolder.getAppComponent().inject(instance);
    }

    /**
     * Each setter assigns its argument exactly as given, null included, without going through the
     * component.
     */
    public static void injectDevice(BaseActivity instance, DeviceStorage device) {
        instance.device = device;
    }

    public static void injectHome(BaseActivity instance, SiteSyncService home) {
        instance.home = home;
    }

    public static void injectDeviceConfiguration(BaseActivity instance, DeviceConfigurationService deviceConfiguration) {
        instance.deviceConfiguration = deviceConfiguration;
    }

    public static void injectPersistentStorage(BaseActivity instance, RealmStorage persistentStorage) {
        instance.persistentStorage = persistentStorage;
    }

    public static void injectDataAccess(BaseActivity instance, DeviceDetailsClient dataAccess) {
        instance.dataAccess = dataAccess;
    }
}
