/*
 * Fills the injectable fields of a ConnectionChangeReceiver from five Providers. injectMembers
 * calls get() once on each provider, in constructor order, and hands each result to a static
 * inject method that assigns a single field. The two DeviceConfigurationService providers feed two
 * separate fields, deviceConfigurationService and lockUpdater, so each field gets whatever its own
 * provider supplies.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration;

import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceStorage;

import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmStorage;

import app.remote.DeviceDetailsClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Each inject method writes a receiver field whose name differs from the provider's name, for
 * example connectionStateProvider into deviceConfigurationService. Renaming must keep both sides in step.
 */
public final class ConnectionChangeReceiver_MembersInjector implements MembersInjector<ConnectionChangeReceiver> {
  private final Provider<DeviceConfigurationService> connectionStateProvider;

  private final Provider<DeviceConfigurationService> connectionStateAltProvider;

  private final Provider<DeviceStorage> callbackHandlerProvider;

  private final Provider<RealmStorage> realmStorageProvider;

  private final Provider<DeviceDetailsClient> deviceDetailsClientProvider;

  /**
   * The providers are only stored here; nothing is resolved until injectMembers runs.
   */
  public ConnectionChangeReceiver_MembersInjector(
      Provider<DeviceConfigurationService> connectionStateProvider,
      Provider<DeviceConfigurationService> connectionStateAltProvider,
      Provider<DeviceStorage> callbackHandlerProvider,
      Provider<RealmStorage> realmStorageProvider,
      Provider<DeviceDetailsClient> deviceDetailsClientProvider) {

    this.connectionStateProvider = connectionStateProvider;
    this.connectionStateAltProvider = connectionStateAltProvider;
    this.callbackHandlerProvider = callbackHandlerProvider;
    this.realmStorageProvider = realmStorageProvider;
    this.deviceDetailsClientProvider = deviceDetailsClientProvider;
  }

  /**
   * Every call asks each provider again, so whether the receiver shares instances with other
   * objects depends on how each provider is scoped.
   */
  @Override
  public void injectMembers(ConnectionChangeReceiver instance) {
    injectConnectionState(instance, connectionStateProvider.get());
    injectConnectionStateAlt(instance, connectionStateAltProvider.get());
    injectCallbackHandler(instance, callbackHandlerProvider.get());
    injectRealmStorage(instance, realmStorageProvider.get());
    injectDeviceDetailsClient(instance, deviceDetailsClientProvider.get());
  }

  /**
   * The static inject methods let a caller set one field directly without the providers; each
   * assigns the given value as it is, null included.
   */
  public static void injectConnectionState(
      ConnectionChangeReceiver instance, DeviceConfigurationService connectionState) {
    instance.deviceConfigurationService = connectionState;
  }

  public static void injectConnectionStateAlt(
      ConnectionChangeReceiver instance, DeviceConfigurationService connectionStateAlt) {
    instance.lockUpdater = connectionStateAlt;
  }

  public static void injectCallbackHandler(
      ConnectionChangeReceiver instance, DeviceStorage callbackHandler) {
    instance.seosCardManager = callbackHandler;
  }

  public static void injectRealmStorage(
      ConnectionChangeReceiver instance, RealmStorage realmStorage) {
    instance.storage = realmStorage;
  }

  public static void injectDeviceDetailsClient(
      ConnectionChangeReceiver instance, DeviceDetailsClient deviceDetailsClient) {
    instance.cardSender = deviceDetailsClient;
  }
}
