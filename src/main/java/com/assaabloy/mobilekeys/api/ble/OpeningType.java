package com.assaabloy.mobilekeys.api.ble;

/**
 * The ways a reader can be opened.
 */
public enum OpeningType {
    PROXIMITY,
    MOTION,
    SEAMLESS,
    PROXIMITY_ENHANCED,
    APPLICATION_SPECIFIC
}
