package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

/**
 * Controls the connections to readers: NFC card emulation and the scan configuration.
 */
public interface ReaderConnectionController {

    /**
     * Enables the NFC card emulation service.
     */
    void enableHce();

    ScanConfiguration getScanConfiguration();
}
