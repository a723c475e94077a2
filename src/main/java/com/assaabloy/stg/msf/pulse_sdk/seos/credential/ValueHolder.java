/*
 * Wraps one string, fixed at construction and read through getValue.
 */
package com.assaabloy.stg.msf.pulse_sdk.seos.credential;

public class ValueHolder {
    private String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
