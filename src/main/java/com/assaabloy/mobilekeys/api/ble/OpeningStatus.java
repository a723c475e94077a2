package com.assaabloy.mobilekeys.api.ble;

/**
 * The outcome of an opening attempt at a reader.
 */
public enum OpeningStatus {
    SUCCESS,
    REJECTED,
    READER_ANTI_PASSBACK,
    READER_FAILURE,
    TIMED_OUT,
    OUT_OF_RANGE,
    MOTION_NOT_SUPPORTED,
    BLUETOOTH_COMMUNICATION_FAILED
}
