/*
 * Shows sites as rows, drives the SitesPresenter and reacts to its callbacks. The presenter hands
 * itself over through onResult. After that, onStart either asks it to fetch sites from the network
 * or, when offline, to load stored ones and posts a network error event. The presenter answers
 * through showSites, showEmptyState, showRetryPrompt or showLogin, each of which returns early
 * once the fragment is detached. A row click stores the chosen ids, sets the audit trail flag,
 * saves a base URL from the row's first link and posts the selection on the event bus.
 */
package com.assaabloy.stg.msf.config.android.home.sites;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.application.ConfigApplication;
import com.assaabloy.stg.msf.config.android.base.BaseFragment;
import com.assaabloy.stg.msf.config.android.home.HomeActivity;
import com.assaabloy.stg.msf.config.android.home.SiteSystemAdapter;
import com.assaabloy.stg.msf.config.android.home.SiteSystemHolder;
import com.assaabloy.stg.msf.config.android.login.TokenRefreshEvent;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.config.android.utils.NetworkErrorEvent;
import com.assaabloy.stg.msf.config.android.utils.TypefaceCache;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SitesFragment extends BaseFragment implements SiteSystemAdapter.OnItemClickListener, SitesView {

    private SiteSystemAdapter mAdapter;
    private SitesPresenter sitesPresenter;
    /**
     * Reused row list: renderSites clears it and collectDetails refills it, so the adapter gets
     * the same list object each time.
     */
    private List<SiteSystemDetails> systemDetails = new ArrayList<>();
    private RecyclerView siteList;
    private ProgressBar progressBar;
    private TextView todoLabel;
    private TextView progressText;
    private RelativeLayout upperLinearLayout;

    /**
     * Set in onAttach and used for resources, preferences and presenter calls, so those paths
     * assume the fragment is attached.
     */
    private Context context;


    /**
     * Fragment.instantiate uses the no-argument constructor and sets no arguments.
     */
    public static SitesFragment newInstance(Context context) {
        return (SitesFragment) Fragment.instantiate(context, SitesFragment.class.getName());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((ConfigApplication)getActivity().getApplication()).getAppComponent().inject(this);
        // Dependency injection has already run on the application's component before the layout is
        // inflated here.
        final View root = inflater.inflate(R.layout.all_sites_layout, container, false);
        bindViews(root);
        return root;
    }

    // Keeps only the protocol and host of the site link as the environment base URL.
    private void storeBaseUrl(String siteUrl){
        URL url = null;
        try {
            url = new URL(siteUrl);
            String baseUrl = String.format("%s://%s", url.getProtocol(), url.getHost());
            Log.e("accentraenv", baseUrl);
            ConfigPreferences.getInstance().setEnvironment(baseUrl, context);
        }
        catch (MalformedURLException ignored) {}
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Looks up the views once per inflated layout. applyTypeface, setupRecyclerView, onStart and
     * the view callbacks all rely on these fields being set.
     */
    private void bindViews(final View root) {
        siteList = root.findViewById(R.id.recycler_view_home);

        todoLabel = root.findViewById(R.id.todo_label);

        upperLinearLayout =  root.findViewById(R.id.upper_linear_layout);

        progressBar = root.findViewById(R.id.progressBar_for_sites);

        progressText = root.findViewById(R.id.progress_text);


    }

    @Override
    public void onItemClick(final View view) {
        // Reads back the row object kept on the clicked view under the site_object key.
        final SiteSystemDetails siteSystemDetails = (SiteSystemDetails) view.getTag(R.string.site_object);
        // The site's place among all rows (stored in the same order) indexes the per-site audit-trail flags.
        final int position = mAdapter.allSites.indexOf(siteSystemDetails);
        // The ids are stored before the selection is posted at the end of this method.
        sitesPresenter.storeSelection(siteSystemDetails, ConfigPreferences.getInstance(), context);
        // Copies this site's audit trail flag into the current show-audit-trail setting. indexOf
        // yields -1 when the row is not in allSites.
        ConfigPreferences.getInstance().setShowAuditTrail(getActivity(), ConfigPreferences.getInstance().getAuditTrailFlag(getActivity(), position));
        // Only a row with at least one link updates the stored base URL. Otherwise the previous
        // environment stays.
        if (!siteSystemDetails.getListLink().isEmpty()) {
            Log.e("Audit:", "flag:" + ConfigPreferences.getInstance().getAuditTrailFlag(getActivity(), position));
            storeBaseUrl(siteSystemDetails.getListLink().get(0).getHref());
        }

        // Announces the selected row on the event bus.
        eventBus.post(new SiteSystemHolder(siteSystemDetails));
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Both steps use views bound in onCreateView, so they run after it.
        applyTypeface();
        setupRecyclerView();
    }

/**
 * Clears the reused row list, shows the count label, hands the rebuilt rows to the adapter and
 * swaps the progress views for the list. Example: three sites give the label "3 " followed by the
 * plural string chosen for quantity 3.
 */
private void renderSites(final List<SiteDto> sites) {
    systemDetails.clear();
    upperLinearLayout.setVisibility(View.VISIBLE);
    String todoMessage = sites.size() == 1 ? context.getResources().getQuantityString(R.plurals.systemspending, sites.size()) : context.getResources().getQuantityString(R.plurals.systemspending, sites.size());
    todoLabel.setText(sites.size() + " " + todoMessage);
    todoLabel.setVisibility(View.VISIBLE);
    // collectDetails appends to systemDetails, which was cleared above, so rows from an earlier
    // call are not repeated.
    mAdapter.replaceSites(SiteSystemDetails.collectDetails(sites, systemDetails));
    siteList.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    progressText.setVisibility(View.GONE);
}

    private void setupRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself.
        siteList.setHasFixedSize(true);
        siteList.setLayoutManager(layoutManager);
        // Starts empty. Rows arrive later through replaceSites in renderSites.
        mAdapter = new SiteSystemAdapter(this, new ArrayList<>(),context);
        siteList.setAdapter(mAdapter);
    }

    private void applyTypeface() {
        progressText.setTypeface(TypefaceCache.getTypeface(getActivity(), R.string.typeface_opensans_regular));
    }

    @Override
    public void onResult(final SitesPresenter presenter) {
        // SitesPresenterImpl calls this from its constructor. fetchSites, loadSites and
        // storeSelection all go through this reference, so it must be set before onStart or a row
        // click.
        sitesPresenter = presenter;
    }

    @Override
    public void showSites(List<SiteDto> sitesDto) {
        // Ignored when getActivity() returns null or isAdded() is false. The other view callbacks use the same
        // check.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        renderSites(sitesDto);
    }

    @Subscribe
    public void onEventMainThread(final NetworkErrorEvent message) {
        Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the loading text before the request starts. renderSites, showEmptyState and
        // showRetryPrompt later replace or hide it.
        progressText.setText(getString(R.string.fetching_sites));
        try{
            ((HomeActivity) getActivity()).showHomeToolbar();
        }
        catch (Exception e){}
        // Online, the presenter fetches fresh sites and answers later through the view callbacks.
        // Offline, stored sites are shown at once and the network error event is posted, which
        // onEventMainThread shows as a toast when it receives it.
        if(isNetworkConnected()) {
            sitesPresenter.fetchSites(context);
        }
        else {
            sitesPresenter.loadSites(context);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            eventBus.post(new NetworkErrorEvent());
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the list and the count label, and reuses the progress text to show the
     * no-configuration message.
     */
    private void showNoConfigMessage() {
        siteList.setVisibility(View.GONE);
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        progressBar.setVisibility(View.INVISIBLE);
        todoLabel.setVisibility(View.GONE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(getString(R.string.no_config_title));
    }

    @Override
    public void showEmptyState() {
        if (getActivity() == null || !this.isAdded()) {
            return;
        }
        showNoConfigMessage();
    }

    @Override
    public void showRetryPrompt() {
        if (getActivity() == null || !this.isAdded()) {
            return;
        }
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setText(getString(R.string.retry_dialog_title));
    }

    @Override
    public void showLogin() {
        if (getActivity() == null || !this.isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        eventBus.post(new TokenRefreshEvent());
    }

    /**
     * Null until onViewCreated has run setupRecyclerView.
     */
    public SiteSystemAdapter getAdapter() {
        return mAdapter;
    }
}
