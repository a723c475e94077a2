/*
 * Read-only view of which reader channels and opening modes this device passed checks for, plus
 * the RSSI sensitivity recommended for it; implementations supply every value.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;

import java.util.Set;

/**
 * What this device has been verified to support.
 */
public interface DeviceEligibility {

    boolean bleVerified();

    boolean nfcVerified();

    RssiSensitivity recommendedRssiSensitivity();

    boolean supportsSeamless();

    boolean supportsTap();

    boolean supportsTwistAndGo();

    Set<OpeningType> verifiedBleOpeningTypes();
}
