package com.assaabloy.mobilekeys.api.ble.filter;

/**
 * Smooths the raw RSSI values scanned for one reader.
 */
public interface SignalFilter {

    /**
     * @return the filtered RSSI after taking in the raw RSSI of a new scan
     */
    int filter(int rawRssi);
}
