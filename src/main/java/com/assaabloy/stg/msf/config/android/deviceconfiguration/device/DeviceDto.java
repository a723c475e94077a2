/*
 * Gson-mapped device as the server sends it, with its ids nested in key and its status nested in
 * configuration. toPersistenceDevice flattens these into a PersistenceDevice row, which
 * DeviceStorage stores keyed by deviceId.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration.device;

import com.assaabloy.stg.msf.pulse_sdk.model.Link;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceDto {
    @SerializedName("links")
    private List<Link> links = null;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("category")
    private String category;
    @SerializedName("key")
    private DeviceIdentifierData key;
    @SerializedName("configuration")
    private DeviceConfiguration configuration;
    @SerializedName("location")
    private String location;
    @SerializedName("firmwareUrl")
    private String firmwareUrl;


    public String getCategory() {
        return category;
    }

    public DeviceConfiguration getConfiguration() {
        return configuration;
    }
    public String getFirmwareUrl() {
        return firmwareUrl;
    }
    /**
     * Returns the JSON "key" object; the getter name differs from the field name.
     */
    public DeviceIdentifierData getIdentifier() {
        return key;
    }

    public List<Link> getLinks() {
        return links;
    }

    public String getLocation() {
        return this.location;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * Copies values by position into PersistenceDevice's constructor, so type becomes lockType.
     * key and configuration must be non-null, or the call throws NullPointerException.
     */
    public PersistenceDevice toPersistenceDevice () {
        return new PersistenceDevice(
                key.getSystemId(),
                key.getSiteId(),
                key.getDeviceId(),
                name,
                type,
                category,
                configuration.getConfigurationStatus(),
                firmwareUrl, location);
    }
}
