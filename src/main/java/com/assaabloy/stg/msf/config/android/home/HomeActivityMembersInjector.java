/*
 * Injects HomeActivity by handing the instance to the app component, and offers a static setter
 * that assigns persistentStorage2 directly through its protected field, which this same package
 * can reach.
 */
package com.assaabloy.stg.msf.config.android.home;

import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmStorage;

import com.assaabloy.stg.msf.config.android.application.AppComponentHolder;

import dagger.MembersInjector;

public final class HomeActivityMembersInjector implements MembersInjector<HomeActivity> {

    @Override
    public void injectMembers(HomeActivity instance) {
        AppComponentHolder.getAppComponent().inject(instance);
    }

    public static void injectPersistentStorage(HomeActivity instance, RealmStorage persistentStorage) {
        instance.persistentStorage2 = persistentStorage;
    }
}
