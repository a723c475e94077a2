/*
 * Callbacks the presenter uses to update the sites screen, one per outcome: sites, empty, retry or
 * login.
 */
package com.assaabloy.stg.msf.config.android.home.sites;

import com.assaabloy.stg.msf.config.android.base.ResultCallback;

import java.util.List;

public interface SitesView extends ResultCallback<SitesPresenter> {
    void showSites(List<SiteDto> sitesDto);
    void showEmptyState();
    void showRetryPrompt();
    void showLogin();
}
