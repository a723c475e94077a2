package com.assaabloy.stg.msf.config.android.deviceconfiguration;

import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmStorage;

import dagger.MembersInjector;

public final class DeviceConfigurationServiceMembersInjector implements MembersInjector<DeviceConfigurationService> {


    /**
     * Writes the package-visible field directly, with the same effect as setStorage.
     */
    public static void injectStorage(DeviceConfigurationService instance, RealmStorage storage) {
        instance.storage = storage;
    }
}
