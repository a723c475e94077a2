/*
 * Coordinates loading sites for the view. A network fetch goes through the sync service, whose
 * replies arrive on the SystemsView callbacks implemented here. When sites arrive they are saved,
 * one audit trail flag per site is stored, and one summary request is sent per usable related
 * link. Counters track the outstanding requests. When the count reaches zero, the stored sites are
 * loaded and shown, or the empty state is shown. Loading from storage alone skips the requests.
 */
package com.assaabloy.stg.msf.config.android.home.sites;

import android.content.Context;
import android.util.Log;

import com.assaabloy.stg.msf.config.android.home.SiteSyncService;
import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmStorage;
import com.assaabloy.stg.msf.config.android.home.systems.SystemsView;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.pulse_sdk.model.Link;

import java.util.ArrayList;
import java.util.List;

public class SitesPresenterImpl implements SitesPresenter, SystemsView {

    private SitesView view;

    private SiteSyncService homePresenter;

    private RealmStorage sitesStorage;

    /**
     * totalRequests counts requests that may still yield summaries. pendingRequests counts
     * requests not yet answered. requestCounter numbers each request from 1.
     */
    private int totalRequests = 0;
    private int pendingRequests = 0;
    private int requestCounter = 0;
    /**
     * Reset to 0 and passed with each request. Nothing here changes it otherwise.
     */
    private int requestOffset;

    public SitesPresenterImpl(final SiteSyncService homePresenter, final SitesView view, final RealmStorage sitesStorage) {
        this.homePresenter = homePresenter;
        this.view = view;
        this.sitesStorage = sitesStorage;
        // Hands this presenter to the view and registers it with the sync service, so both
        // directions are wired once it is built.
        this.view.onResult(this);
        this.homePresenter.setSiteListView(this);
    }

    private void saveSites(List<SiteDto> sites, Context context) {
        sitesStorage.saveSites(sites, context);
    }

    // Shows the stored sites once all summary requests are done, or the empty state if none gave results.
    private void deliverSites(Context context) {
        // Example: three requests of which two return empty lists leave totalRequests at 1, so the
        // stored sites are read.
        List<SiteDto> sites = totalRequests != 0 ? sitesStorage.loadSites(context) : new ArrayList<>();
        if (!sites.isEmpty()) {
            view.showSites(sites);
        } else
            view.showEmptyState();
    }

    @Override
    public void showLoading() {
        // The sync service's loading callback shows up as a retry prompt.
        view.showRetryPrompt();
    }

    @Override
    public void fetchSites(Context context) {
        homePresenter.fetchSites(context);
    }


    /**
     * One flag per site, in the order saveSites sorted them to (the rows' order). The fragment looks them up by row position.
     */
    private void storeSiteFlags(SitesDto sites, Context context){
        List<SiteDto> siteDtos = sites.getSites();
        ArrayList<Boolean> flags = new ArrayList<>();
        for(SiteDto siteDto : siteDtos){
            // Each site must carry a system here. Its access-logs setting becomes the site's flag.
            flags.add(siteDto.getSystem().isAccessLogsEnabled());
        }
        ConfigPreferences.getInstance().setAuditTrailFlags(context, flags);
    }

    @Override
    public void storeSelection(final SiteSystemDetails site, final ConfigPreferences prefs, final Context context) {
        // Only the ids are stored. The view sets the audit trail flag itself.
        prefs.setSiteId(site.getSiteId(), context);
        prefs.setSystemId(site.getSystemId(), context);

    }

    /**
     * Runs at the start of every fetchRelatedLinks so counts from an earlier response do not carry
     * over.
     */
    private void resetCounters() {
        requestCounter = 0;
        pendingRequests = 0;
        requestOffset = 0;
        totalRequests = 0;
    }

    @Override
    public void onSiteSummariesLoaded(SiteSummaryListDto siteSummaryListDto, Context context) {
        try {
            // Decremented first, so the count drops even if handling the list below throws.
            pendingRequests--;
            if(siteSummaryListDto == null || siteSummaryListDto.getSiteSummaries().isEmpty()) {
                // An empty or missing reply no longer counts toward totalRequests.
                totalRequests--;
            }
            else {
                for (SiteSummaryDto site : siteSummaryListDto.getSiteSummaries()) {
                    sitesStorage.updateSiteSummary(site, context);
                }
            }
        } catch (Exception e){
            // The exception is logged, not rethrown, so the pending check below still runs.
            Log.e("SitesPresenterImpl", "Failed to handle site summaries", e);
        }
        // The last reply to arrive triggers delivery, whatever it contains. Example: with two
        // requests sent, the first reply takes pendingRequests to 1 and the second to 0, which
        // shows the sites.
        if(pendingRequests == 0) {
            deliverSites(context);
        }
    }

    @Override
    public void onSitesLoaded(SitesDto sitesDto, Context context) {
        // Sites are saved before any summary request goes out. Summary replies update the stored
        // sites, and delivery reads them back from storage.
        saveSites(sitesDto.getSites(), context);
        storeSiteFlags(sitesDto, context);
        fetchRelatedLinks(sitesDto, context);
    }

    // Requests a site summary for every usable "related" link and counts the pending requests.
    public void fetchRelatedLinks(SitesDto sitesDto, Context c) {
        resetCounters();
        List<Link> links = sitesDto.getLinks();
        for(Link link : links) {
            // A link qualifies when its rel is "related", ignoring case, and its href does not
            // contain the text "null".
            if(link.getRel().equalsIgnoreCase("related") && !link.getHref().contains("null")) {
                // Incremented before the call, so the first request gets 1.
                requestCounter++;
                homePresenter.loadSiteSummary(link.getHref(), requestCounter, requestOffset, c);
                pendingRequests++;
            }
        }
        // Starts equal to the number of requests sent. Empty replies lower it later.
        totalRequests = pendingRequests;
        // With no qualifying link, delivery happens at once. totalRequests is then 0, so the empty
        // state is shown without reading storage.
        if(pendingRequests == 0) {
            deliverSites(c);
        }
    }

    @Override
    public void hideLoading() {
        view.showLogin();
    }

    @Override
    public void loadSystems(Context context) {
        // Counts as one answered request and shares pendingRequests with the summary replies.
        pendingRequests--;
        if(pendingRequests == 0) {
            deliverSites(context);
        }
    }

    @Override
    public void onSystemsError() {
        // Shows the empty state directly, without touching the counters.
        view.showEmptyState();
    }

    @Override
    public void loadSites(Context context) {
        // Reads storage only, so nothing is requested and the counters are untouched.
        List<SiteDto> siteDtoList = sitesStorage.loadSites(context);
        if(siteDtoList.isEmpty()) {
            view.showEmptyState();
        }
        else {
            view.showSites(siteDtoList);
        }
    }
}
