/*
 * Implements AppComponent by filling each target's fields through its MembersInjector helpers,
 * using values drawn from this component. Three storage objects come from DoubleCheck-wrapped
 * providers, so each is built once per component and shared by every injected target. The
 * Retrofit-based clients and services are built fresh for each injection. Obtain an instance with
 * builder().build(), which supplies default modules. The constructor then runs initialize, which
 * sets the providers before any inject call can use them.
 */
package com.assaabloy.stg.msf.config.android.utils;

import com.assaabloy.stg.msf.config.android.base.BaseActivity;
import com.assaabloy.stg.msf.config.android.base.BaseActivityMembersInjector;
import com.assaabloy.stg.msf.config.android.base.BaseFragment;
import com.assaabloy.stg.msf.config.android.base.BaseFragmentMembersInjector;
import com.assaabloy.stg.msf.config.android.base.RealmProvider;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.ConnectionChangeReceiver;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.ConnectionChangeReceiver_MembersInjector;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.DeviceConfigurationService;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.DeviceConfigurationServiceFactory;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.DeviceConfigurationServiceMembersInjector;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceStorage;
import com.assaabloy.stg.msf.config.android.home.HomeActivity;
import com.assaabloy.stg.msf.config.android.home.HomeActivityMembersInjector;
import com.assaabloy.stg.msf.config.android.home.SiteSyncService;
import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmStorage;
import com.assaabloy.stg.msf.config.android.home.sites.SitesFragment;

import app.di.BaseConfigFactory;
import app.di.BaseRetrofitFactory;
import app.di.ConfigModule;
import app.di.DeviceConfigurationFactory;
import app.di.EnvRetrofitFactory;
import app.di.PersistentStorageFactory;
import app.di.RetrofitModule;
import app.remote.DeviceDetailsClient;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Built once from the config module; the other two providers depend on it.
   */
  private javax.inject.Provider<RealmProvider> serverConfigProvider;

  private javax.inject.Provider<DeviceStorage> deviceStoreProvider;

  private javax.inject.Provider<RealmStorage> persistentStorageProvider;

  /**
   * Kept for the per-injection factories; the config module is needed only during initialize, so
   * it is not stored.
   */
  private final RetrofitModule appModule;

  private DaggerAppComponent(RetrofitModule appModule, ConfigModule storageModule) {
    this.appModule = appModule;
    initialize(appModule, storageModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final RetrofitModule appModule, final ConfigModule storageModule) {
    // Order matters: the next two providers receive serverConfigProvider, so it must be assigned
    // first or they would capture null.
    this.serverConfigProvider = dagger.internal.DoubleCheck.provider(BaseConfigFactory.create(storageModule));
    // DoubleCheck memoizes, so the first get builds the value and every later get returns that
    // same instance.
    this.deviceStoreProvider = dagger.internal.DoubleCheck.provider(DeviceConfigurationFactory.create(storageModule, serverConfigProvider));
    this.persistentStorageProvider = dagger.internal.DoubleCheck.provider(PersistentStorageFactory.create(storageModule, serverConfigProvider));
  }

  @Override
  public void inject(BaseActivity instance) {
    injectBaseActivity(instance);
  }

  @Override
  public void inject(BaseFragment instance) {
    injectBaseFragment(instance);
  }

  @Override
  public void inject(ConnectionChangeReceiver instance) {
    injectConnectionChangeReceiver(instance);
  }

  /**
   * Completes a newly created service by setting its storage field to the shared persistent
   * storage.
   */
  private DeviceConfigurationService injectDeviceConfigurationService(
      DeviceConfigurationService instance) {
    DeviceConfigurationServiceMembersInjector.injectStorage(instance, persistentStorageProvider.get());
    return instance;
  }

  @Override
  public void inject(HomeActivity activity) {
    injectHomeActivity(activity);
  }

  @Override
  public void inject(SitesFragment sitesFragment) {
    injectSitesFragment(sitesFragment);
  }

  /**
   * Sets five fields: the shared device storage and persistent storage, plus a new site sync
   * service, device details client and configuration service for this activity alone.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivityMembersInjector.injectDevice(instance, deviceStoreProvider.get());
    BaseActivityMembersInjector.injectHome(instance, getSiteSyncService());
    BaseActivityMembersInjector.injectDataAccess(instance, getDeviceDetailsClient());
    BaseActivityMembersInjector.injectPersistentStorage(instance, persistentStorageProvider.get());
    BaseActivityMembersInjector.injectDeviceConfiguration(instance, getDeviceConfigurationService());
    return instance;
  }

  /**
   * Sets four fields, the same as for activities but without a site sync service.
   */
  private BaseFragment injectBaseFragment(BaseFragment instance) {
    BaseFragmentMembersInjector.injectDataAccess(instance, getDeviceDetailsClient());
    BaseFragmentMembersInjector.injectPersistentStorage(instance, persistentStorageProvider.get());
    BaseFragmentMembersInjector.injectDevice(instance, deviceStoreProvider.get());
    BaseFragmentMembersInjector.injectDeviceConfiguration(instance, getDeviceConfigurationService());
    return instance;
  }

  // The receiver holds two separately injected DeviceConfigurationService instances.
  private ConnectionChangeReceiver injectConnectionChangeReceiver(ConnectionChangeReceiver instance) {
    ConnectionChangeReceiver_MembersInjector.injectConnectionState(instance, getDeviceConfigurationService());
    ConnectionChangeReceiver_MembersInjector.injectDeviceDetailsClient(instance, getDeviceDetailsClient());
    ConnectionChangeReceiver_MembersInjector.injectRealmStorage(instance, persistentStorageProvider.get());
    // The callback handler slot receives the shared device storage instance.
    ConnectionChangeReceiver_MembersInjector.injectCallbackHandler(instance, deviceStoreProvider.get());
    ConnectionChangeReceiver_MembersInjector.injectConnectionStateAlt(instance, getDeviceConfigurationService());
    return instance;
  }

  /**
   * Applies the same five BaseActivity injections as injectBaseActivity, then sets HomeActivity's
   * own persistent storage field to the same shared instance.
   */
  private HomeActivity injectHomeActivity(HomeActivity activity) {
    BaseActivityMembersInjector.injectDevice(activity, deviceStoreProvider.get());
    BaseActivityMembersInjector.injectHome(activity, getSiteSyncService());
    BaseActivityMembersInjector.injectDataAccess(activity, getDeviceDetailsClient());
    BaseActivityMembersInjector.injectPersistentStorage(activity, persistentStorageProvider.get());
    BaseActivityMembersInjector.injectDeviceConfiguration(activity, getDeviceConfigurationService());
    HomeActivityMembersInjector.injectPersistentStorage(activity, persistentStorageProvider.get());
    return activity;
  }

  /**
   * Performs the same four injections as injectBaseFragment, with nothing specific to
   * SitesFragment.
   */
  private SitesFragment injectSitesFragment(SitesFragment sitesFragment) {
    BaseFragmentMembersInjector.injectDataAccess(sitesFragment, getDeviceDetailsClient());
    BaseFragmentMembersInjector.injectPersistentStorage(sitesFragment, persistentStorageProvider.get());
    BaseFragmentMembersInjector.injectDevice(sitesFragment, deviceStoreProvider.get());
    BaseFragmentMembersInjector.injectDeviceConfiguration(sitesFragment, getDeviceConfigurationService());
    return sitesFragment;
  }

  /**
   * Builds a new client on every call from the environment and base Retrofit instances that the
   * module provides.
   */
  private DeviceDetailsClient getDeviceDetailsClient() {
    return new DeviceDetailsClient(EnvRetrofitFactory.provideEnvRetrofit(appModule), BaseRetrofitFactory.provideBaseRetrofit(appModule));
  }

  /**
   * Creates a new service on every call, so separately injected targets never share one.
   */
  private DeviceConfigurationService getDeviceConfigurationService() {
    return injectDeviceConfigurationService(DeviceConfigurationServiceFactory.newInstance(BaseRetrofitFactory.provideBaseRetrofit(appModule)));
  }

  /**
   * Creates a new instance on every call; only activity injections use it.
   */
  private SiteSyncService getSiteSyncService() {
    return new SiteSyncService(EnvRetrofitFactory.provideEnvRetrofit(appModule), BaseRetrofitFactory.provideBaseRetrofit(appModule));
  }

  /**
   * Holds the two modules; any still null at build time is replaced with a newly constructed
   * default.
   */
  public static final class Builder {
    private RetrofitModule appModule;
    private ConfigModule storageModule;

    private Builder() {
    }

    /**
     * Returns the interface type; providers are ready once construction finishes, so the result
     * can inject straight away.
     */
    public AppComponent build() {
      if (appModule == null) {
       this.appModule = new RetrofitModule();
      }
      if (storageModule == null) {
       this.storageModule = new ConfigModule();
      }
      return new DaggerAppComponent(appModule, storageModule);
    }
  }
}
