/*
 * Realm-persisted record of one customer lock or updater: a string id, a numeric client lock id,
 * and text fields for name, description, status, last install time, installedId, door, site,
 * location, device type and lock type. Extending RealmObject lets Realm store and manage
 * instances. Each field is reached only through its own getter and setter, which read or write it
 * directly with no checks, defaults or conversion.
 */
package com.assaabloy.stg.msf.config.android.customer.customerdevices;

import io.realm.RealmObject;

public class RealmCustomerLockAndUpdaterDto extends RealmObject {

    private String id;

    /**
     * The only numeric field; when it is never set it reads as 0.
     */
    private long clientLockId;

    private String name;

    private String description;

    private String status;

    /**
     * Kept as plain text, so no date parsing or validation happens here and callers decide the
     * format.
     */
    private String lastInstalledTime;

    private String installedId;

    private String doorId;

    private String siteId;

    private String location;

    private String deviceType;

    private String lockType;

    public long getClientLockId() {
        return clientLockId;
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

    public String getId() {
        return id;
    }

    public String getInstalledId() {
        return installedId;
    }

    public String getLastInstalledTime() {
        return lastInstalledTime;
    }

    public String getLocation() {
        return location;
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

    public void setClientLockId(long clientLockId) {
        this.clientLockId = clientLockId;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setInstalledId(String installedId) {
        this.installedId = installedId;
    }

    public void setLastInstalledTime(String lastInstalledTime) {
        this.lastInstalledTime = lastInstalledTime;
    }

    public void setLocation(String location) {
        this.location = location;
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
}
