/*
 * Receives device details, or an integer device status code through onError.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration;

import com.assaabloy.stg.msf.config.android.devicereset.devicedetails.DeviceDetails;

public interface DeviceConfigCallback {
    void onDetailsReceived(DeviceDetails deviceDetails);

    void onError(int deviceStatusCode);
}
