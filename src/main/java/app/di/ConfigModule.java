/*
 * Declares how Dagger builds the storage objects: a RealmProvider, and two storage classes that
 * each receive one.
 */
package app.di;

import com.assaabloy.stg.msf.config.android.base.RealmProvider;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceStorage;
import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmStorage;

import dagger.Module;
import dagger.Provides;

@Module
public class ConfigModule {
  @Provides
  RealmProvider baseConfig() {
    return new RealmProvider();
  }

  @Provides
  public RealmStorage providePersistentStorage(RealmProvider realmProvider) {
    return new RealmStorage(realmProvider);
  }

  @Provides
  public DeviceStorage provideDeviceConfiguration(RealmProvider realmProvider) {
    return new DeviceStorage(realmProvider);
  }
}
