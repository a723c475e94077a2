/*
 * Dagger factory that creates a new DeviceConfigurationService from the provided Retrofit client
 * on each get call. It sets no members, so the service's storage stays unset until the members
 * injector or setStorage runs.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.Retrofit;

public final class DeviceConfigurationServiceFactory implements Factory<DeviceConfigurationService> {
    private final Provider<Retrofit> retrofitProvider;

    public DeviceConfigurationServiceFactory(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public DeviceConfigurationService get() {
        return newInstance(retrofitProvider.get());
    }

    public static DeviceConfigurationServiceFactory create(Provider<Retrofit> retrofitProvider) {
        return new DeviceConfigurationServiceFactory(retrofitProvider);
    }

    public static DeviceConfigurationService newInstance(Retrofit retrofit) {
        return new DeviceConfigurationService(retrofit);
    }
}
