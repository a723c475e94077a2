package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

/**
 * Parameters for scanning readers. Without a filter builder or settings the scanner makes its
 * own for the scan mode.
 */
public class ReaderScanningParams {

    private long scanCleanupInterval = 1000;
    private long scanTimeout = 5000;
    private ScanFilter.Builder scanFilterBuilder;
    private ScanSettings scanSettings;
    // No signal filter by default: a reader is judged by its raw RSSI.
    private SignalFilterCreator signalFilterCreator = address -> null;

    public long getScanCleanupInterval() {
        return scanCleanupInterval;
    }

    public ScanFilter.Builder getScanFilterBuilder() {
        return scanFilterBuilder;
    }

    public ScanSettings getScanSettings() {
        return scanSettings;
    }

    public SignalFilterCreator getSignalFilterCreator() {
        return signalFilterCreator;
    }

    public long getScanTimeout() {
        return scanTimeout;
    }
}
