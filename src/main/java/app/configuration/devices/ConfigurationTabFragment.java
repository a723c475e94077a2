/*
 * Shows the devices of one site in a tab and keeps the tab's device counts current. Each onStart
 * registers a connectivity receiver and calls loadDevices, which either asks deviceConfiguration
 * to fetch the list from the server or, when offline, fills the adapter from the stored devices of
 * the site. Server results come back through onDevicesLoaded, which resets the status tallies and
 * counts them again, converts the DTOs into the devices list, saves them, and reapplies the saved
 * filters and search query. The static deviceCount is updated whenever the list changes and
 * announced with an "action_update_tab" local broadcast, and codes delivered to onItemSelected
 * lead to a token refresh, a log line or a retry dialog.
 */
package app.configuration.devices;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.base.BaseFragment;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.ConnectionChangeReceiver;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.DeviceConfigurationDetails;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.LinkUrlResolver;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceDto;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceListDto;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.OnDeviceSelect;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceListener;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.home.sites.SiteSystemDetails;
import com.assaabloy.stg.msf.config.android.login.TokenRefreshEvent;
import com.assaabloy.stg.msf.config.android.utils.ChoiceDialogHelper;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.config.android.utils.DialogButtonListener;
import com.assaabloy.stg.msf.config.android.utils.DialogConfig;
import com.assaabloy.stg.msf.config.android.utils.SortDeviceList;

import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the adapter's click and update listener and as the device listener for fetches, so both
 * the adapter and deviceConfiguration call back into this instance.
 */
public class ConfigurationTabFragment extends BaseFragment implements LocksAdapter.ClickListener, DeviceListener, LocksAdapter.UpdateListener
{

    private static final Logger logger = LoggerFactory.getLogger( ConfigurationTabFragment.class );
    private RecyclerView recyclerView;
    /**
     * Static, so its value is shared by every instance of this fragment; it is set on each load,
     * empty result or list update and then announced with the "action_update_tab" broadcast, so
     * receivers can read the new value.
     */
    public static int deviceCount;
    private RelativeLayout progressLayout;
    private TextView progressText;
    private TextView noDevicesText;
    public ProgressBar progressBar;
    private SiteSystemDetails site;
    private LocksAdapter adapter;
    /**
     * List shown by the adapter; convertDevices appends to it, so it is cleared before each
     * conversion.
     */
    private List<LocksUpdatersDto> devices;
    private ChoiceDialogHelper dialogManager;
    /**
     * Tallies of devices by configuration status, passed to the adapter with setPendingCounts;
     * they must be reset before each recount because countStatus and onListUpdated only add to
     * them.
     */
    private int pendingConfigurationCount;
    private int pendingRemovalCount;
    private int otherStatusCount;
    private LinearLayoutManager layoutManager;
    /**
     * Tab index handed to the adapter in setupRecyclerView; a value set after the view is created
     * is stored but does not reach the current adapter.
     */
    private int initialPosition;
    /**
     * Context captured in onAttach and used for broadcasts, preferences, receiver registration and
     * device storage calls.
     */
    private Context appContext;
    private ConnectionChangeReceiver connectionReceiver;


    /**
     * convert Dto devices
     */
    private List<LocksUpdatersDto> convertDevices( DeviceListDto deviceList )
    {
        // The list from getDevices is sorted in place with SortDeviceList, so devices are appended
        // in that order.
        List<DeviceDto> deviceDtoList = deviceList.getDevices();
        Collections.sort( deviceDtoList, new SortDeviceList() );
        for( DeviceDto d : deviceDtoList )
        {
            LocksUpdatersDto dto = new LocksUpdatersDto();
            dto.setSystemId( d.getIdentifier().getSystemId() );
            dto.setSiteId( d.getIdentifier().getSiteId() );
            dto.setId( d.getIdentifier().getDeviceId() );
            dto.setConfigurationType( d.getType() );
            dto.setStatus( d.getConfiguration().getConfigurationStatus() );
            // Adds to the status tallies for each device, so resetCounts must run before
            // conversion or a previous load would be counted twice.
            countStatus( d );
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

        // Returns the field itself, which is already filled, so callers may ignore the return
        // value.
        return devices;
    }

    /**
     * count associated device status to increment the corresponding count
     */
    private void countStatus( DeviceDto deviceDto )
    {
        // Matching ignores case; for example statuses PENDING_CONFIGURATION, pending_removal and
        // CONFIGURED raise each of the three tallies by one, and any status other than the two
        // named ones counts as other.
        if( deviceDto.getConfiguration().getConfigurationStatus().equalsIgnoreCase( "PENDING_CONFIGURATION" ) )
        {
            pendingConfigurationCount = pendingConfigurationCount + 1;
        }
        else if( deviceDto.getConfiguration().getConfigurationStatus().equalsIgnoreCase( "PENDING_REMOVAL" ) )
        {
            pendingRemovalCount = pendingRemovalCount + 1;
        }
        else
        {
            otherStatusCount = otherStatusCount + 1;
        }
    }

    public static ConfigurationTabFragment newInstance( Context context )
    {
        // Fragment.instantiate is given no arguments bundle, so onCreate falls back to an empty
        // SiteSystemDetails for an instance made here.
        return (ConfigurationTabFragment) Fragment.instantiate( context, ConfigurationTabFragment.class.getName() );
    }

    /**
     * initialization and assignment of views.
     */
    private void bindViews( View view )
    {
        recyclerView = (RecyclerView) view.findViewById( R.id.recycler_view_installation );
        progressBar = (ProgressBar) view.findViewById( R.id.progressBar_for_sites );
        progressText = (TextView) view.findViewById( R.id.progress_text );
        noDevicesText = (TextView) view.findViewById( R.id.tv_no_devices );
        progressLayout = (RelativeLayout) view.findViewById( R.id.progress_layout );
    }


    /**
     * The server fetch is asynchronous and its result arrives later in onDevicesLoaded, while the
     * offline branch fills the adapter at once from the stored devices of this site and shows a
     * network error message.
     */
    private void loadDevices()
    {
        if( getActivity() != null && isNetworkConnected() && isAdded() )
        {
            deviceConfiguration
                    .fetchDeviceList( LinkUrlResolver.getAllNotYetConfiguredDevicesUrl( site ), appContext );
        }
        else
        {
            // The field is replaced with the list read from storage, which setItems then hands to
            // the adapter.
            devices.clear();
            devices = device.getLocksUpdatersBySite( site.getSiteId(), appContext );
            adapter.setItems( devices, true );
            progressBar.setVisibility( View.INVISIBLE );
            progressText.setText( getString( R.string.network_error ) );
        }
    }

    /**
     * update UI to show no devices are there.
     */
    private void showNoDevices()
    {
        // UI updates are skipped once the fragment is detached.
        if( getActivity() == null || !isAdded() )
            return;
        progressBar.setVisibility( View.GONE );
        progressText.setVisibility( View.GONE );
        noDevicesText.setVisibility( View.VISIBLE );
        // Zero is published before the broadcast so receivers read the updated value.
        deviceCount = 0;
        LocalBroadcastManager.getInstance( appContext ).sendBroadcast( new Intent( "action_update_tab" ) );
        noDevicesText.setText( R.string.no_configure_device_text );
        recyclerView.setVisibility( View.GONE );
        progressLayout.setVisibility( View.GONE );
    }

    private void resetCounts()
    {
        pendingConfigurationCount = 0;
        otherStatusCount = 0;
        pendingRemovalCount = 0;
    }

    private void setupRecyclerView()
    {
        // Runs from onViewCreated, after bindViews has set recyclerView in onCreateView; the
        // adapter starts with an empty list and is filled by later loads.
        layoutManager = new LinearLayoutManager( getActivity() );
        recyclerView.setHasFixedSize( true );
        recyclerView.setLayoutManager( layoutManager );
        adapter = new LocksAdapter( appContext, this, new ArrayList<LocksUpdatersDto>(), recyclerView );
        adapter.setNoResults( false );
        adapter.setTabIndex( initialPosition );
        adapter.setUpdateListener( this );
        recyclerView.setAdapter( adapter );
    }

    /**
     * show error dialog to retry.
     */
    private void showRetryDialog()
    {
        // Retry dismisses the dialog and runs loadDevices again, including its online or offline
        // choice; cancel only hides the progress bar.
        DialogButtonListener listener = new DialogButtonListener()
        {
            @Override
            public void onPositiveClick( DialogInterface dialog, int whichButton )
            {
                dialog.dismiss();
                loadDevices();
            }

            @Override
            public void onNegativeClick( DialogInterface dialog, int whichButton )
            {
                dialog.dismiss();
                progressBar.setVisibility( View.GONE );
            }
        };

        // The cast requires the host activity to be an AppCompatActivity.
        DialogConfig.DialogConfigBuilder builder = new DialogConfig.DialogConfigBuilder( (AppCompatActivity) getActivity(), listener );
        builder.setCancelable( false );
        builder.setKeepOpen( true );
        builder.setTitle( getString( R.string.retry_dialog_title ) );
        builder.setMessage( getString( R.string.retry_dialog_message2 ) );
        builder.setPositiveText( getString( R.string.retry_dialog_button2_text ) );
        builder.setNegativeText( getString( R.string.cancel ) );

        dialogManager.show( builder.build(), getActivity() );
    }

    @Override
    public void onStop()
    {
        appContext.unregisterReceiver( connectionReceiver );
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.fragment_configuration_tab, container, false );
        bindViews( view );
        // The progress bar stays visible until a load completes, an error code arrives or the
        // empty state is shown.
        progressBar.setVisibility( View.VISIBLE );
        return view;
    }

    @Override
    public void onItemSelected( int position )
    {
        // The value is matched against HTTP status codes: 401 posts a TokenRefreshEvent on
        // eventBus, 405 and 406 are only logged, and any other code opens the retry dialog;
        // nothing happens once the fragment is detached.
        if( getActivity() == null || !isAdded() )
            return;

        progressBar.setVisibility( View.GONE );

        switch( position )
        {
            case 401:
                eventBus.post( new TokenRefreshEvent() );
                break;
            case 405:
                logger.debug( "Method not allowed" );
                break;
            case 406:
                logger.debug( "Unsupported media type" );
                break;
            default:
                showRetryDialog();

        }
    }

    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );
        this.appContext = context;
    }

    @Override
    public void onItemClick( View view )
    {
        // The clicked view's tag must hold a LocksUpdatersDto; that device and this tab's site are
        // posted together as an OnDeviceSelect event.
        LocksUpdatersDto locksUpdatersDto = (LocksUpdatersDto) view.getTag();
        eventBus.post( new OnDeviceSelect( locksUpdatersDto, site ) );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        setupRecyclerView();
    }

    @Override
    public void onDevicesLoaded( DeviceListDto deviceList, Context context )
    {
        // Counts are reset before the detached check, so they are cleared even when the result is
        // dropped.
        resetCounts();

        if( getActivity() == null || !isAdded() )
            return;

        devices.clear();
        recyclerView.setVisibility( View.VISIBLE );
        noDevicesText.setVisibility( View.GONE );

        // A null list and an empty device list both lead to the empty state with deviceCount zero.
        if( deviceList == null || deviceList.getDevices().isEmpty() )
        {
            showNoDevices();
        }
        else
        {
            convertDevices( deviceList );

            // Taken from the server list, not from the adapter; onListUpdated later replaces it
            // with the displayed count.
            deviceCount = deviceList.getDevices().size();
            LocalBroadcastManager.getInstance( appContext ).sendBroadcast( new Intent( "action_update_tab" ) );
            adapter.setPendingCounts( pendingConfigurationCount, pendingRemovalCount, otherStatusCount );
            adapter.setItems( devices, true );
            // The server result is saved through the same device object whose
            // getLocksUpdatersBySite supplies the offline list in loadDevices.
            device.saveDevices( deviceList, context );
            progressBar.setVisibility( View.GONE );
            progressText.setVisibility( View.GONE );
            // Reapplies the three filter flags read from ConfigPreferences to the newly set items.
            adapter.refreshFilteredItems( ConfigPreferences.getInstance().isPandoraMode( appContext ), ConfigPreferences
                    .getInstance().isUpdater( appContext ), ConfigPreferences.getInstance().isDeskUpdater( appContext ),
                                          false );

            // After a 200 ms delay on a Handler bound to the calling thread's looper, the saved
            // search query is run through the adapter's filter; an empty query skips the text
            // filter.
            new Handler().postDelayed( new Runnable()
            {
                @Override
                public void run()
                {
                    if( !"".equalsIgnoreCase( ConfigPreferences.getInstance().getSearchQuery( appContext ) ) )
                    {
                        adapter.getFilter().filter( ConfigPreferences.getInstance().getSearchQuery( appContext ) );
                    }
                }
            }, 200 );
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The loading text is shown only while attached; the receiver registration and the load
        // run either way.
        if( getActivity() != null && isAdded() )
        {
            progressBar.setVisibility( View.VISIBLE );
            progressText.setVisibility( View.VISIBLE );
            progressText.setText( getString( R.string.dialog_loading_conf_msg ) );

        }
        // Registered on every call and unregistered in onStop(), so each registration needs a matching
        // onStop() call.
        appContext.registerReceiver( connectionReceiver, new IntentFilter( "android.net.conn.CONNECTIVITY_CHANGE" ) );
        // Every start reloads, so returning to the fragment refreshes the list.
        loadDevices();
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Without arguments, as with newInstance, the site is an empty SiteSystemDetails, and
        // loadDevices builds its URL or storage lookup from that object.
        site = ( getArguments() != null ) ? (SiteSystemDetails) getArguments().getParcelable( "site_detail_object" ) : new
                SiteSystemDetails();
        devices = new ArrayList<LocksUpdatersDto>();
        dialogManager = new ChoiceDialogHelper();
        connectionReceiver = new ConnectionChangeReceiver();
        // Makes this fragment the listener for fetch results, so the fetch started in loadDevices
        // reports back to onDevicesLoaded here.
        deviceConfiguration.setDeviceListener( this );
    }


    @Override
    public void onSaveInstanceState( Bundle outState )
    {

    }

    @Subscribe
    public void onEventMainThread( OnDeviceSelect event )
    {
    }

    public void scrollToPosition( int position )
    {
        if( layoutManager != null )
        {
            // The offset is 1 pixel from the top; before setupRecyclerView has run the call does
            // nothing.
            layoutManager.scrollToPositionWithOffset( position, 1 );
        }
    }

    public void setInitialPosition( final int position )
    {
        initialPosition = position;
    }

    @Override
    public void onListUpdated()
    {
        // Counts the adapter's displayed items, so after filtering both deviceCount and the
        // tallies describe only the visible devices.
        deviceCount = adapter.getDisplayedItems().size();
        LocalBroadcastManager.getInstance( appContext ).sendBroadcast( new Intent( "action_update_tab" ) );

        resetCounts();

        // Same classification as countStatus, but read from DeviceConfigurationDetails, which
        // convertDevices fills with the same status value; for example, filtering three devices
        // down to one PENDING_REMOVAL device gives counts 0, 1, 0 and deviceCount 1.
        for( LocksUpdatersDto locksUpdatersDto : adapter.getDisplayedItems() )
        {
            if( locksUpdatersDto.getDeviceConfigurationDetails().configurationStatus
                    .equalsIgnoreCase( "PENDING_CONFIGURATION" ) )
            {
                pendingConfigurationCount = pendingConfigurationCount + 1;
            }
            else if( locksUpdatersDto.getDeviceConfigurationDetails().configurationStatus
                    .equalsIgnoreCase( "PENDING_REMOVAL" ) )
            {
                pendingRemovalCount = pendingRemovalCount + 1;
            }
            else
            {
                otherStatusCount = otherStatusCount + 1;
            }
        }

        adapter.setPendingCounts( pendingConfigurationCount, pendingRemovalCount, otherStatusCount );
    }

    @Override
    public void setUserVisibleHint( boolean isVisibleToUser )
    {
        super.setUserVisibleHint( isVisibleToUser );
        // Detaching and reattaching itself tears down and rebuilds the view, which runs onStop and
        // onStart again and so reloads the devices each time the tab becomes visible.
        if( isVisibleToUser )
        {
            try
            {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.detach( this );
                fragmentTransaction.attach( this );
                fragmentTransaction.commit();
            }
            catch( IllegalStateException e )
            {
                // the transaction is skipped when it cannot be committed
            }
        }
    }

    public LocksAdapter getAdapter()
    {
        // Null until onViewCreated has created the adapter.
        return adapter;
    }

    /**
     * The search field changed, so the saved query runs again against the new field.
     */
    public void onSearchOptionChanged()
    {
        // Ignored before the adapter exists; the query is read from ConfigPreferences rather than
        // passed in.
        if( adapter != null )
        {
            adapter.getFilter().filter( ConfigPreferences.getInstance().getSearchQuery( appContext ) );
        }
    }

    public void setNoResults( boolean isActivated )
    {
        // Ignored before the adapter exists; setupRecyclerView itself starts the adapter with
        // false.
        if( adapter != null )
        {
            adapter.setNoResults( isActivated );
        }

    }
}
