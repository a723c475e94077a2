/*
 * Opens a Realm on a named database file, deleting and recreating the file when its schema needs
 * migration.
 */
package com.assaabloy.stg.msf.config.android.base;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

public class RealmProvider {

    public RealmProvider() {

    }

    /**
     * Each call returns a new Realm instance that the caller owns and must close; a
     * RealmMigrationNeededException is rethrown wrapped in ExceptionInInitializerError.
     */
    public Realm getRealm(Context context) {
        RealmConfiguration configuration;
        try {
            configuration = new RealmConfiguration.Builder(context)
                    .name("Aadc_realm_db")
                    .deleteRealmIfMigrationNeeded()
                    .build();

            return Realm.getInstance(configuration);
        } catch (RealmMigrationNeededException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
