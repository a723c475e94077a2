/*
 * View contract the presenter drives: shows devices, the empty state or an error, and receives the
 * presenter through onResult.
 */
package app.configuration.devices;

import com.assaabloy.stg.msf.config.android.base.ResultCallback;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;

import java.util.List;

public interface DeviceListView extends ResultCallback<DeviceListPresenter>
{
    void showDevices( List<LocksUpdatersDto> locks );
    void showEmpty();
    void showError();
}
