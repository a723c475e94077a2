/*
 * Realm entity for a system: its id, name, sites, three flags and customer. id is the primary key,
 * so copyToRealmOrUpdate replaces an existing system with the same id. The accessors only read and
 * write the fields.
 */
package com.assaabloy.stg.msf.config.android.home.persistentstorage;

import com.assaabloy.stg.msf.config.android.customer.customers.RealmCustomerDto;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmSystems extends RealmObject {
    @PrimaryKey
    private String id;
    private String name;
    /**
     * Starts as an empty list, so getSites returns null only after setSites(null).
     * SitesTransaction does not fill it.
     */
    private RealmList<RealmSiteDto> sites = new RealmList<>();
    private boolean enabled;
    private boolean active;
    /**
     * Filled from SystemDto.isAccessLogsEnabled when sites are saved.
     */
    private boolean enableAccessLogs;
    /**
     * DtoConverter.toSiteDto reads this customer without a null check.
     */
    private RealmCustomerDto customer;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public RealmList<RealmSiteDto> getSites() {
        return sites;
    }

    public void setSites(RealmList<RealmSiteDto> sites) {
        this.sites = sites;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isEnableAccessLogs() {
        return enableAccessLogs;
    }

    public void setEnableAccessLogs(boolean enableAccessLogs) {
        this.enableAccessLogs = enableAccessLogs;
    }

    public RealmCustomerDto getCustomer() {
        return customer;
    }

    public void setCustomer(RealmCustomerDto customer) {
        this.customer = customer;
    }
}
