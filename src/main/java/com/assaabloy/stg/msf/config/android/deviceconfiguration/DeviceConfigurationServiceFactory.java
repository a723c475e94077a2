package com.assaabloy.stg.msf.config.android.deviceconfiguration;

import dagger.a.b;

import retrofit.Retrofit;

public final class DeviceConfigurationServiceFactory implements b<DeviceConfigurationService> {
    /**
     * Only the Retrofit is passed in, and storage is supplied separately through the members
     * injector or setStorage.
     */
    public static DeviceConfigurationService newInstance(Retrofit retrofit) {
        return new DeviceConfigurationService(retrofit);
    }
}
