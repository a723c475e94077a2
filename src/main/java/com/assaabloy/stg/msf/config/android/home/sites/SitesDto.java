/*
 * Gson target for the sites response: the list of sites, plus the links from which
 * SitesPresenterImpl picks the related summary requests.
 */
package com.assaabloy.stg.msf.config.android.home.sites;

import com.assaabloy.stg.msf.pulse_sdk.model.Link;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SitesDto {
    @SerializedName("sites")
    private List<SiteDto> sites;

    @SerializedName("links")
    private List<Link> links;

    public List<Link> getLinks() {
        return links;
    }

    /**
     * Returns a new list on each call, empty when the JSON had no sites. Callers can iterate
     * without a null check, and changing the result leaves this object's list as it was.
     */
    public List<SiteDto> getSites() {

        if (sites == null) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(sites);
        }
    }
}
