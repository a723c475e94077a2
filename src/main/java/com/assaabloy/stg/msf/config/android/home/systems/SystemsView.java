package com.assaabloy.stg.msf.config.android.home.systems;

import android.content.Context;

import com.assaabloy.stg.msf.config.android.home.sites.SiteSummaryListDto;
import com.assaabloy.stg.msf.config.android.home.sites.SitesDto;

/**
 * What SiteSyncService reports to while it fetches the sites and their summaries.
 */
public interface SystemsView {

    void showLoading();

    void hideLoading();

    void onSystemsError();

    void onSitesLoaded(SitesDto sitesDto, Context context);

    void onSiteSummariesLoaded(SiteSummaryListDto siteSummaryListDto, Context context);

    void loadSystems(Context context);
}
