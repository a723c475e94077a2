/*
 * Gson-mapped system, site and device ids; DeviceDto reads all three when building a
 * PersistenceDevice, where deviceId becomes the primary key.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration.device;

import com.google.gson.annotations.SerializedName;

public class DeviceIdentifierData {
    @SerializedName("systemId")
    private String systemId;
    @SerializedName("siteId")
    private String siteId;
    @SerializedName("deviceId")
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSystemId() {
        return systemId;
    }
}
