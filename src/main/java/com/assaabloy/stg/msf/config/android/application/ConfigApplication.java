/*
 * Application entry point that, at process start, publishes the application context statically,
 * builds the dependency component and installs the default Realm configuration.
 */
package com.assaabloy.stg.msf.config.android.application;

import android.app.Application;
import android.content.Context;

import com.assaabloy.stg.msf.config.android.utils.AppComponent;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class ConfigApplication extends Application {

    private static Context context;

    public static void setContext(Context context) {
        ConfigApplication.context = context;
    }

    /**
     * Throws until onCreate has stored the context, so static callers must run after application
     * creation.
     */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("Trying to access app context before the application has been created.");
        }

        return context;
    }

    public AppComponent getAppComponent() {
        return AppComponentHolder.getAppComponent();
    }

    protected void initRealm() {
        // Uses the default Realm file name; RealmProvider opens its own named file separately.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder(this).build();
        Realm.setDefaultConfiguration(realmConfiguration);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context must be set before initComponent, whose lock calls getContext.
        ConfigApplication.setContext(getApplicationContext());
        AppComponentHolder.initComponent();
        this.initRealm();
    }

}
