/*
 * Actions the sites screen asks of its presenter: fetch sites from the network, load them from
 * storage, and remember the chosen site and system.
 */
package com.assaabloy.stg.msf.config.android.home.sites;

import android.content.Context;

import com.assaabloy.stg.msf.config.android.base.BaseMarker;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;

public interface SitesPresenter extends BaseMarker{

    void fetchSites(Context context);
    void storeSelection(SiteSystemDetails site, ConfigPreferences prefs, Context context);
    void loadSites(Context context);

}
