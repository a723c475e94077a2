package com.assaabloy.mobilekeys.api.ble;

/**
 * Hears when reader scanning starts and stops.
 */
public interface ScanStateListener {

    void onScanningStarted();

    void onScanningStopped();
}
