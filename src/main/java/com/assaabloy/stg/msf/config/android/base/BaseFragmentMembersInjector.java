/*
 * Dagger MembersInjector for BaseFragment: injectMembers passes the whole instance to the app
 * component, and each static helper assigns a single field.
 */
package com.assaabloy.stg.msf.config.android.base;

import com.assaabloy.stg.msf.config.android.deviceconfiguration.DeviceConfigurationService;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceStorage;
import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmStorage;

import app.remote.DeviceDetailsClient;

import com.assaabloy.stg.msf.config.android.application.AppComponentHolder;

import dagger.MembersInjector;

public final class BaseFragmentMembersInjector implements MembersInjector<BaseFragment> {

    @Override
    public void injectMembers(BaseFragment instance) {
        // AppComponentHolder must be initialised; otherwise getAppComponent returns null and this
        // throws NullPointerException.
        AppComponentHolder.getAppComponent().inject(instance);
    }

    /**
     * Direct assignments with no checks; these mirror BaseActivityMembersInjector, minus the
     * SiteSyncService setter.
     */
    public static void injectDevice(BaseFragment instance, DeviceStorage device) {
        instance.device = device;
    }

    public static void injectDeviceConfiguration(BaseFragment instance, DeviceConfigurationService deviceConfiguration) {
        instance.deviceConfiguration = deviceConfiguration;
    }

    public static void injectPersistentStorage(BaseFragment instance, RealmStorage persistentStorage) {
        instance.persistentStorage = persistentStorage;
    }

    public static void injectDataAccess(BaseFragment instance, DeviceDetailsClient dataAccess) {
        instance.dataAccess = dataAccess;
    }
}
