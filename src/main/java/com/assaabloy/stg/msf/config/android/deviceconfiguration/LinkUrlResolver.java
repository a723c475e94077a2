/*
 * Static lookups that scan a DTO's links in order and return the href of the first link whose rel
 * matches a fixed name, ignoring case, or null when none matches.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration;

import android.util.Log;

import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.home.sites.SiteSystemDetails;
import com.assaabloy.stg.msf.pulse_sdk.model.Link;

public class LinkUrlResolver {
    /**
     * A null item yields null. For example, links with rels self and CreateConfigurationCard give
     * the second link's href.
     */
    public static String getCreateConfigurationCardUrl(LocksUpdatersDto item) {
        String url = null;
        if (item != null) {
            for (Link link : item.getLinks()) {
                Log.e("EAC:", "getUrlForCreateSetupCard:link:" + link.getRel());
                if (link.getRel().equalsIgnoreCase("createConfigurationCard")) {
                    url = link.getHref();
                    break;
                }
            }
        }
        return url;
    }

    /**
     * Unlike the LocksUpdatersDto lookups, this method and getAllNotYetConfiguredDevicesUrl need a
     * non-null item.
     */
    public static String getAllConfigurableDevicesUrl(SiteSystemDetails item) {
        String url = null;
        for (Link link : item.getListLink()) {
            if (link.getRel().equalsIgnoreCase("allConfigurableDevices")) {
                url = link.getHref();
                break;
            }
        }
        return url;
    }

    /**
     * updateStatus uses this as its URL when the given one is empty.
     */
    public static String getAlternateUrl(LocksUpdatersDto item) {
        String url = null;
        if (item != null) {
            for (Link link : item.getLinks()) {
                if (link.getRel().equalsIgnoreCase("alternate")) {
                    url = link.getHref();
                    break;
                }
            }
        }
        return url;
    }

    public static String getAllNotYetConfiguredDevicesUrl(SiteSystemDetails item) {
        String url = null;
        for (Link link : item.getListLink()) {
            if (link.getRel().equalsIgnoreCase("allNotYetConfiguredDevices")) {
                url = link.getHref();
                break;
            }
        }
        return url;
    }
}
