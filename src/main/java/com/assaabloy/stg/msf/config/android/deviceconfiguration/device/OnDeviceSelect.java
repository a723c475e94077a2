/*
 * Immutable pairing of the chosen lock or updater with its site and system details; both
 * references are public final, but the objects they point to stay mutable.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration.device;

import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.home.sites.SiteSystemDetails;

public class OnDeviceSelect {
    public final LocksUpdatersDto lockAndUpdater;
    public final SiteSystemDetails siteSystem;

    public OnDeviceSelect(LocksUpdatersDto lockAndUpdater, SiteSystemDetails siteSystem) {
        this.lockAndUpdater = lockAndUpdater;
        this.siteSystem = siteSystem;
    }


}
