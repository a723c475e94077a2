package com.assaabloy.mobilekeys.api.ble;

/**
 * How aggressively readers are scanned for.
 */
public enum ScanMode {
    OPTIMIZE_PERFORMANCE,
    OPTIMIZE_POWER_CONSUMPTION
}
