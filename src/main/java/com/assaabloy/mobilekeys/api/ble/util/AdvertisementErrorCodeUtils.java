/*
 * Turns the integer error code of a failed BLE advertisement start into a name for logs. Known
 * codes get the name of their AdvertiseCallback constant; any other code still gets a string.
 */
package com.assaabloy.mobilekeys.api.ble.util;

import android.bluetooth.le.AdvertiseCallback;

/**
 * Readable names of the error codes AdvertiseCallback.onStartFailure gets.
 */
public final class AdvertisementErrorCodeUtils {

    private AdvertisementErrorCodeUtils() {
    }

    public static String asString(int errorCode) {
        switch (errorCode) {
            case AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE:
                return "ADVERTISE_FAILED_DATA_TOO_LARGE";
            case AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS:
                return "ADVERTISE_FAILED_TOO_MANY_ADVERTISERS";
            case AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED:
                return "ADVERTISE_FAILED_ALREADY_STARTED";
            case AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR:
                return "ADVERTISE_FAILED_INTERNAL_ERROR";
            case AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED:
                return "ADVERTISE_FAILED_FEATURE_UNSUPPORTED";
            default:
                // A code outside the five named ones, such as 99, gives ADVERTISE_FAILED_99, so
                // the log keeps the raw number.
                return "ADVERTISE_FAILED_" + errorCode;
        }
    }
}
