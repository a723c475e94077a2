package com.assaabloy.stg.msf.pulse_sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * One key/value item of the data sent with a setup card request, such as the cylinder's serial number.
 */
public class CylinderInformation {

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
