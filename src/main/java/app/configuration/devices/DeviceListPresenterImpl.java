/*
 * Presenter that joins a device service, device storage and a view. The constructor registers it
 * as the service's device listener and hands it to the view through onResult. refreshDevices asks
 * the service to fetch all configurable devices of the site, and the result returns in
 * onDevicesLoaded, which saves it and shows either the converted list or the empty state.
 * loadDevices shows the stored devices of the site without a fetch.
 */
package app.configuration.devices;

import android.content.Context;

import com.assaabloy.stg.msf.config.android.deviceconfiguration.DeviceConfigurationDetails;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceDto;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceListDto;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceStorage;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceListener;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.DeviceConfigurationService;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.LinkUrlResolver;
import com.assaabloy.stg.msf.config.android.home.sites.SiteSystemDetails;

import java.util.ArrayList;
import java.util.List;

public class DeviceListPresenterImpl implements DeviceListPresenter, DeviceListener
{
    DeviceListView view;
    private DeviceConfigurationService configService;
    private DeviceStorage deviceStore;
    private SiteSystemDetails site;

    /**
     * Registration happens in the constructor, so the results of any later refreshDevices call
     * come to this instance.
     */
    public DeviceListPresenterImpl( DeviceConfigurationService configService, SiteSystemDetails site, DeviceStorage deviceStore, DeviceListView view )
    {
        this.configService = configService;
        this.site = site;
        this.deviceStore = deviceStore;
        this.view = view;
        configService.setDeviceListener( this );
        this.view.onResult( this );
    }

    /**
     * Builds a new list on each call and keeps the server order; no sorting or status counting
     * happens here.
     */
    private List<LocksUpdatersDto> convertDevices( DeviceListDto deviceList )
    {
        List<LocksUpdatersDto> devices = new ArrayList<LocksUpdatersDto>();
        for( DeviceDto d : deviceList.getDevices() )
        {
            LocksUpdatersDto dto = new LocksUpdatersDto();
            dto.setSystemId( d.getIdentifier().getSystemId() );
            dto.setSiteId( d.getIdentifier().getSiteId() );
            dto.setId( d.getIdentifier().getDeviceId() );
            dto.setConfigurationType( d.getType() );
            dto.setStatus( d.getConfiguration().getConfigurationStatus() );
            dto.setName( d.getName() );
            dto.setFirmwareUrl( d.getFirmwareUrl() );
            dto.setCategory( d.getCategory() );
            dto.setLinks( d.getLinks() );
            dto.setLocation( d.getLocation() );
            DeviceConfigurationDetails deviceConfigurationDetails = new DeviceConfigurationDetails();
            deviceConfigurationDetails.setConfigurationStatus( d.getConfiguration().getConfigurationStatus() );
            dto.setDeviceConfigurationDetails( deviceConfigurationDetails );
            devices.add( dto );
        }
        return devices;
    }

    @Override
    public void onItemSelected( int position )
    {
        // Every value leads to showError; codes are not told apart.
        view.showError();
    }

    @Override
    public void onDevicesLoaded( DeviceListDto deviceList, Context context )
    {
        // Storage is written only for a non-empty result, so an empty response leaves the earlier
        // stored devices in place for loadDevices.
        if( deviceList == null || deviceList.getDevices().isEmpty() )
        {
            view.showEmpty();
        }
        else
        {
            deviceStore.saveDevices( deviceList, context );
            view.showDevices( convertDevices( deviceList ) );
        }
    }

    @Override
    public void loadDevices( Context context )
    {
        // Reads storage only; an empty stored list shows the empty state.
        List<LocksUpdatersDto> locks = deviceStore.getLocksUpdatersBySite( site.getSiteId(), context );
        if( locks.isEmpty() )
            view.showEmpty();
        else
            view.showDevices( locks );
    }

    @Override
    public void refreshDevices( Context context )
    {
        // The result comes back through the listener callbacks registered in the constructor.
        configService.fetchDeviceList( LinkUrlResolver.getAllConfigurableDevicesUrl( site ), context );
    }
}
