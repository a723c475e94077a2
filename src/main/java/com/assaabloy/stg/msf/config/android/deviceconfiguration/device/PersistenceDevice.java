/*
 * Realm row for one device, flattened from DeviceDto and keyed by deviceId, so saving a device
 * with an id that is already stored replaces the old row. DeviceStorage finds rows by the siteId
 * field and converts them to LocksUpdatersDto through DtoConverter.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration.device;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PersistenceDevice  extends RealmObject {

    private String category;
    private String configurationStatus;
    /**
     * Primary key. copyToRealmOrUpdate matches on this value to decide whether a save overwrites
     * an existing row.
     */
    @PrimaryKey
    private String deviceId;
    private String deviceName;
    private String firmwareUrl;
    /**
     * Filled from the device type string in DeviceDto.
     */
    private String lockType;
    /**
     * DeviceStorage queries this by the literal field name "siteId", so renaming the field breaks
     * that query.
     */
    private String siteId;
    private String systemId;
    private String location;

    /**
     * Realm needs a public no-argument constructor to build managed instances.
     */
    public PersistenceDevice() {
    }

    /**
     * Parameter order differs from the field declaration order. DeviceDto passes its arguments by
     * position, so a swapped pair of Strings would compile silently.
     */
    public PersistenceDevice(
            String systemId,
            String siteId,
            String deviceId,
            String deviceName,
            String lockType,
            String category,
            String configurationStatus,
            String firmwareUrl,
            String location) {
        this.systemId = systemId;
        this.siteId = siteId;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.lockType = lockType;
        this.category = category;
        this.configurationStatus = configurationStatus;
        this.firmwareUrl = firmwareUrl;
        this.location = location;
    }

    public String getCategory() {
        return category;
    }

    public String getConfigurationStatus() {
        return configurationStatus;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getFirmwareUrl() {
        return firmwareUrl;
    }

    public String getLocation() {
        return location;
    }

    public String getLockType() {
        return lockType;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setConfigurationStatus(String configurationStatus) {
        this.configurationStatus = configurationStatus;
    }

    public void setDeviceId(String id) {
        this.deviceId = id;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFirmwareUrl(String firmwareUrl) {
        this.firmwareUrl = firmwareUrl;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLockType(String lockType) {
        this.lockType = lockType;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSystemId(String siteSystemId) {
        this.systemId = siteSystemId;
    }
}
