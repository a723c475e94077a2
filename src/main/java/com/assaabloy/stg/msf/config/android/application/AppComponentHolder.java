/*
 * Holds the single app-wide dependency component in a static field; getAppComponent returns null
 * until initComponent has run.
 */
package com.assaabloy.stg.msf.config.android.application;

import com.assaabloy.stg.msf.config.android.utils.AppComponent;
import com.assaabloy.stg.msf.config.android.utils.DaggerAppComponent;

public class AppComponentHolder {

    private static AppComponent appComponent;

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static void initComponent() {
        // Locking on the application context requires ConfigApplication.setContext to have run
        // first, otherwise getContext throws IllegalStateException.
        synchronized (ConfigApplication.getContext()) {
            appComponent = DaggerAppComponent.builder().build();
        }
    }
}
