/*
 * Dagger members injector that sets the service's storage field from a provider after
 * construction, the step the factory leaves out.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration;

import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceConfigurationServiceMembersInjector implements MembersInjector<DeviceConfigurationService> {
    private final Provider<RealmStorage> storageProvider;

    public DeviceConfigurationServiceMembersInjector(Provider<RealmStorage> storageProvider) {
        this.storageProvider = storageProvider;
    }

    @Override
    public void injectMembers(DeviceConfigurationService instance) {
        injectStorage(instance, storageProvider.get());
    }


    /**
     * Writes the field directly, which needs it to stay package-visible in the service.
     */
    public static void injectStorage(DeviceConfigurationService instance, RealmStorage storage) {
        instance.storage = storage;
    }
}
