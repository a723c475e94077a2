/*
 * Gson target for one site summary: the key naming its site, a pending configuration count kept as
 * a string, and links. SitesPresenterImpl hands each one to storage to update the stored site.
 */
package com.assaabloy.stg.msf.config.android.home.sites;

import com.assaabloy.stg.msf.pulse_sdk.model.Link;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SiteSummaryDto {

    @SerializedName("siteKey")
    private SiteKeyDto siteKey;

    @SerializedName("pendingConfigurations")
    private String pendingConfigurations;

    @SerializedName("links")
    private List<Link> links;



    public List<Link> getLinks() {
        return links;
    }

    public String getPendingConfigurations() {
        return pendingConfigurations;
    }

    public SiteKeyDto getSiteKey() {
        return siteKey;
    }
}
