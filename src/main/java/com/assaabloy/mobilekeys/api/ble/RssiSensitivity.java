package com.assaabloy.mobilekeys.api.ble;

/**
 * How far from a reader an opening is accepted.
 */
public enum RssiSensitivity {
    LOW,
    NORMAL,
    HIGH
}
