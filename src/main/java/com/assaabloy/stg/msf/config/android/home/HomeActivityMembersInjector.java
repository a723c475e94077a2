package com.assaabloy.stg.msf.config.android.home;

import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmStorage;

import dagger.MembersInjector;

public final class HomeActivityMembersInjector implements MembersInjector<HomeActivity> {

    public static void injectPersistentStorage(HomeActivity instance, RealmStorage persistentStorage) {
        instance.persistentStorage2 = persistentStorage;
    }
}
