/*
 * Realm row describing one lock or updater, keyed by its id string. Every field is a simple long
 * or String with a getter and setter, so rows hold no links to other Realm objects. DeviceStorage
 * touches this table only when it wipes all tables together.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmLockAndUpdaterDto extends RealmObject {

    /**
     * Numeric client-side lock id and the only non-String field; it is 0 when never set.
     */
    private long clientLockId;

    private String cylinderNumber;

    private String description;

    private String deviceType;

    private String doorId;

    private String firmwareVersion;

    /**
     * Primary key. copyToRealmOrUpdate replaces a row that has the same id, while a plain insert
     * of a duplicate id is rejected by Realm.
     */
    @PrimaryKey
    private String id;

    private String installedId;

    /**
     * Stored as text, and nothing in this class parses it, so its format depends on whoever writes
     * it.
     */
    private String lastInstalledTime;

    private String lockType;

    private String name;

    private String siteId;

    private String status;

    /**
     * Stored as given, with no format check; setUrl also accepts null.
     */
    private String url;

    public long getClientLockId() {
        return clientLockId;
    }

    public String getCylinderNumber() {
        return cylinderNumber;
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDoorId() {
        return doorId;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getId() {
        return id;
    }

    public String getInstalledId() {
        return installedId;
    }

    public String getLastInstalledTime() {
        return lastInstalledTime;
    }

    public String getLockType() {
        return lockType;
    }

    public String getName() {
        return name;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setClientLockId(long clientLockId) {
        this.clientLockId = clientLockId;
    }

    public void setCylinderNumber(String cylinderNumber) {
        this.cylinderNumber = cylinderNumber;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstalledId(String installedId) {
        this.installedId = installedId;
    }

    public void setLastInstalledTime(String lastInstalledTime) {
        this.lastInstalledTime = lastInstalledTime;
    }

    public void setLockType(String lockType) {
        this.lockType = lockType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
