package com.assaabloy.mobilekeys.api.ble;

/**
 * The scanner an opening trigger is created with.
 */
public interface BleScanner {

    ScanConfiguration getScanConfiguration();
}
