/*
 * Pairs the address type from a reader's advertisement with an RSSI sensitivity, and derives the
 * reader's range thresholds from the advertised features.
 */
package com.assaabloy.mobilekeys.api.ble;

import app.ble.AddressType;
import app.ble.DeviceFeatures;

/**
 * A reader's advertised information together with the sensitivity its range is judged by.
 */
public final class ReaderDescriptor {

    private final AddressType addressType;
    private final RssiSensitivity rssiSensitivity;

    public ReaderDescriptor(AddressType addressType, RssiSensitivity rssiSensitivity) {
        this.addressType = addressType;
        this.rssiSensitivity = rssiSensitivity;
    }

    public AddressType getAddressType() {
        return addressType;
    }

    public DeviceFeatures features() {
        return addressType.features();
    }

    public int proximityRssi() {
        // Takes the sensitivity into account, so one reader can have a different proximity
        // threshold under each sensitivity; the motion threshold ignores it.
        return features().proximityRssi(rssiSensitivity);
    }

    public int motionRssi() {
        return features().getMotionRssi();
    }
}
