/*
 * Serializable customer record holding an id and a name, which Gson maps from and to the JSON keys
 * "id" and "name".
 */
package com.assaabloy.stg.msf.config.android.customer.customers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomerDto implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
