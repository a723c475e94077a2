/*
 * Callback contract for a selected list position and for a finished device list load.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration.device;

import android.content.Context;

public interface DeviceListener {
    public void onItemSelected(int position);

    void onDevicesLoaded(DeviceListDto deviceList, Context context);
}
