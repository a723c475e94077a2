/*
 * Gson target wrapping the site summaries returned by one summary request.
 */
package com.assaabloy.stg.msf.config.android.home.sites;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SiteSummaryListDto {

    @SerializedName("siteSummaries")
    List<SiteSummaryDto> siteSummaries;

    public List<SiteSummaryDto> getSiteSummaries() {
        return siteSummaries;
    }
}
