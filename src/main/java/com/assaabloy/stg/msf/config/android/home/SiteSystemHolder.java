/*
 * Holds one SiteSystemDetails in a final field, keeping the given reference as passed.
 */
package com.assaabloy.stg.msf.config.android.home;

import com.assaabloy.stg.msf.config.android.home.sites.SiteSystemDetails;

public class SiteSystemHolder {
    public final SiteSystemDetails systemDetails;

    public SiteSystemHolder(SiteSystemDetails systemDetails) {
        this.systemDetails = systemDetails;
    }
}
