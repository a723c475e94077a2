/*
 * Gson fills this from the sites reply. Only id, name and customer have setters; the three flags
 * are set only through deserialization and read through their getters.
 */
package com.assaabloy.stg.msf.config.android.home.systems;

import com.assaabloy.stg.msf.config.android.customer.customers.CustomerDto;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The system a site belongs to, as Gson reads it from the sites reply, with its customer. The
 * fields are those RealmSystems stores.
 */
public class SystemDto implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * When the reply lacks one of these keys, the flag keeps Java's default of false.
     */
    @SerializedName("enabled")
    private boolean enabled;
    @SerializedName("active")
    private boolean active;
    /**
     * The JSON key is enableAccessLogs, while the getter that reads it is isAccessLogsEnabled.
     */
    @SerializedName("enableAccessLogs")
    private boolean enableAccessLogs;
    /**
     * Gson builds this nested object from the customer key; it stays null when the key is absent.
     */
    @SerializedName("customer")
    private CustomerDto customer;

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

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAccessLogsEnabled() {
        return enableAccessLogs;
    }

    public CustomerDto getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerDto customer) {
        this.customer = customer;
    }
}
