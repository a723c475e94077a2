/*
 * Shows a site's devices in a scrolling list and keeps a shared device count up to date. A
 * presenter reaches the fragment through onResult. onStart then asks it to refresh from the
 * network when connected, or to load devices otherwise. The presenter answers through showDevices,
 * showEmpty or showError. showDevices sorts the list, hands it to the adapter, reapplies the
 * stored filter flags and, 200 ms later, the saved search query. onResult has to run before
 * onStart, because refreshDevices calls the presenter directly.
 */
package app.configuration.devices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.base.BaseFragment;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.devicereset.DeviceDetailActivity;
import com.assaabloy.stg.msf.config.android.home.sites.SiteSystemDetails;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.config.android.utils.SortAllDeviceList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConfigurationFragment extends BaseFragment implements DeviceListView, LocksAdapter.ClickListener,LocksAdapter.UpdateListener {

    /**
     * Static and shared by every instance. showDevices, showEmpty and onListUpdated write it. Each
     * of them sends "action_update_tab" afterwards.
     */
    public static int deviceCount;
    /**
     * Set in onAttach, then used for the presenter calls, the local broadcasts and every
     * preference read.
     */
    private Context context;
    private LocksAdapter adapter;
    /**
     * The presenter supplied by onResult; it is null until then.
     */
    private DeviceListPresenter listener;
    private ProgressBar progressBar;
    private TextView progressText;
    private RecyclerView recyclerView;
    private SiteSystemDetails siteDetails;
    private TextView noDevicesText;
    /**
     * Read only in setupRecyclerView, where it becomes the adapter's tab index, so it must be set
     * before the view is created; later calls do not reach an existing adapter.
     */
    private int sortMode;
    /**
     * The one fragment that getInstance hands out.
     */
    private static volatile ConfigurationFragment instance;

    /**
     * The spinner and its text start visible, so the loading message stays until a presenter
     * callback hides them.
     */
    private void bindViews(View view){
        recyclerView = view.findViewById(R.id.recycler_view_installation);
        progressBar = view.findViewById(R.id.progressBar_for_sites);
        progressBar.setVisibility(View.VISIBLE);
        progressText = view.findViewById(R.id.progress_text);
        progressText.setVisibility(View.VISIBLE);
        noDevicesText = view.findViewById(R.id.tv_no_devices);
    }

    /**
     * Connectivity decides the source: a network refresh when connected, otherwise a local load
     * through the same presenter.
     */
    private void refreshDevices(){
            if(isNetworkConnected()){
                listener.refreshDevices(context);
            }else {
                listener.loadDevices(context);
            }
    }

    /**
     * Creates the fragment on the first call and returns that same object afterwards; it comes
     * with no arguments, but onCreate reads getArguments, so a bundle must be set on it before it
     * is created.
     */
    public static ConfigurationFragment getInstance(){
        if (instance == null) {
            instance = new ConfigurationFragment();
        }
        return instance;
    }

    private void setupRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts empty and flagged as having no results until showDevices supplies
        // items.
        adapter = new LocksAdapter(context, this, new ArrayList<>(), recyclerView);
        adapter.setNoResults(true);
        adapter.setTabIndex(sortMode);
        adapter.setUpdateListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_configuration_tab, container, false);
        bindViews(view);
        progressText.setText(R.string.dialog_loading_conf_msg);
        setupRecyclerView();
        return view;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Each row's tag is expected to hold its LocksUpdatersDto; the tag travels to the detail
     * activity together with the site details, followed by a slide transition.
     */
    @Override
    public void onItemClick(View view) {
        LocksUpdatersDto allDevicesList = (LocksUpdatersDto) view.getTag();
        Intent intent = new Intent(getActivity(), DeviceDetailActivity.class);
        intent.putExtra("deviceModelObject", allDevicesList);
        intent.putExtra("site_detail_object", siteDetails);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.pull_from_right, R.anim.push_to_left);
    }

    @Override
    public void onResult(DeviceListPresenter deviceListPresenter) {
        this.listener = deviceListPresenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshDevices();
    }

    /**
     * Skipped when the fragment is detached or has no view, so a late presenter callback touches
     * no views; the count is taken before filtering, so 12 devices give 12 here even if a filter
     * later shows 5, until onListUpdated replaces it.
     */
    @Override
    public void showDevices(List<LocksUpdatersDto> locksUpdatersDtoList) {
        Log.e("showAllDevicesOnUi","called");
        if(getActivity()!=null && isAdded() && recyclerView!=null){
            recyclerView.setVisibility(View.VISIBLE);
            noDevicesText.setVisibility(View.GONE);
            deviceCount = locksUpdatersDtoList.size();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_update_tab"));
            // Sorts the presenter's own list in place before the adapter receives it.
            Collections.sort(locksUpdatersDtoList, new SortAllDeviceList());
            adapter.setItems(locksUpdatersDtoList,true);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);

            // Reapplies the three stored preference flags, with the fourth argument false, to the
            // freshly set items.
            adapter.refreshFilteredItems(ConfigPreferences.getInstance().isPandoraMode(context), ConfigPreferences.getInstance().isUpdater(context),
                    ConfigPreferences.getInstance().isDeskUpdater(context), false);
            // Re-apply the saved search query once the list has been populated
            new Handler().postDelayed((new Runnable() {
                @Override
                public void run() {
                    // An empty saved query skips filtering and leaves the full sorted list shown.
                    if(!"".equalsIgnoreCase(ConfigPreferences.getInstance().getSearchQuery(context)))
                        adapter.getFilter().filter(ConfigPreferences.getInstance().getSearchQuery(context));
                }
            }), 200);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The site details come from the arguments and are forwarded unchanged on every item
        // click.
        siteDetails = getArguments().getParcelable("site_detail_object");
    }

    /**
     * Puts the retry text where the loading message was and hides the spinner; the list and the
     * no-devices text stay as they were.
     */
    @Override
    public void showError() {
        //Show retry message in the progress bar area
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(getString(R.string.retry_dialog_title));
        progressBar.setVisibility(View.GONE);
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    @Override
    public void showEmpty() {
        if(getActivity()!=null && isAdded()){
            // INVISIBLE rather than GONE, so the spinner keeps its space in the layout.
            progressBar.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(getString(R.string.no_device_text));
            noDevicesText.setVisibility(View.VISIBLE);
            // The count drops to zero here, and "action_update_tab" is sent.
            deviceCount = 0;
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_update_tab"));
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onListUpdated() {
        // Counts the rows left after filtering, for example 5 of 12, so the broadcast reflects
        // what the user sees.
        deviceCount = adapter.getDisplayedItems().size();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_update_tab"));
    }

    /**
     * Detaching and reattaching in one transaction rebuilds the view each time the tab becomes
     * visible, which gives a fresh adapter and loading state and, in a started host, runs onStart
     * and refreshDevices again; a transaction refused with IllegalStateException is dropped and
     * the current view stays.
     */
    @Override
    public void setUserVisibleHint(final boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            try {
                androidx.fragment.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.detach(this);
                ft.attach(this);
                ft.commit();
            } catch (IllegalStateException ise) {
            }
        }
    }

    /**
     * The search field changed, so the saved query runs again against the new field.
     */
    public void onSearchOptionChanged() {
        // The adapter is null until onCreateView has run, so a call that early does nothing.
        if (adapter != null) {
            adapter.getFilter().filter(ConfigPreferences.getInstance().getSearchQuery(context));
        }
    }

    /**
     * Returns null before the view has been created.
     */
    public LocksAdapter getAdapter() {
        return adapter;
    }
}
