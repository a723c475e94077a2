package com.assaabloy.mobilekeys.api.ble;

/**
 * How the phone moves relative to a reader, read from the change of its RSSI between scans.
 */
public enum Movement {
    APPROACHING,
    LEAVING,
    STILL
}
