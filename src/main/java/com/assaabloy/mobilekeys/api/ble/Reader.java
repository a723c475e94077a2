package com.assaabloy.mobilekeys.api.ble;

/**
 * A reader found by scanning.
 */
public abstract class Reader {

    public abstract String address();
}
