/*
 * Gson wrapper for the JSON "devices" array; getDevices returns a new ArrayList copy, and that
 * copy throws NullPointerException when the array was absent.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration.device;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public  class DeviceListDto {
    @SerializedName("devices")
    private List<DeviceDto> devices;

    public List<DeviceDto> getDevices() {
        return new ArrayList<>(devices);
    }
}
