/*
 * Gson target for the key object inside a site summary, exposing only the site id.
 */
package com.assaabloy.stg.msf.config.android.home.sites;

import com.google.gson.annotations.SerializedName;

public class SiteKeyDto {
    @SerializedName("siteId")
    private String siteId;

    public String getSiteId() {
        return siteId;
    }
}
