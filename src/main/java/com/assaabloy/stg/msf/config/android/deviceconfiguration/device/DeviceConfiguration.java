/*
 * Gson holder for a device's configurationStatus string, which DeviceDto copies into
 * PersistenceDevice.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration.device;

import com.google.gson.annotations.SerializedName;

public class DeviceConfiguration {
    @SerializedName("configurationStatus")
    private String configurationStatus;

    public String getConfigurationStatus () {
        return configurationStatus;
    }
}
