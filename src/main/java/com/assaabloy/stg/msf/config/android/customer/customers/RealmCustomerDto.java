package com.assaabloy.stg.msf.config.android.customer.customers;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for the customer of a system, keyed by its id.
 */
public class RealmCustomerDto extends RealmObject {
    @PrimaryKey
    private String id;
    private String name;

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
}
