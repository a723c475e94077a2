package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

/**
 * Creates the signal filter of each scanned reader.
 */
public interface SignalFilterCreator {

    SignalFilter createFilter(String address);
}
