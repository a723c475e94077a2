/*
 * Presenter contract: show stored devices or refresh them from the server, given a context.
 */
package app.configuration.devices;

import android.content.Context;

import com.assaabloy.stg.msf.config.android.base.BaseMarker;

public interface DeviceListPresenter extends BaseMarker
{
    void loadDevices( Context context );
    void refreshDevices( Context context );
}
