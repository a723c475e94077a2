/*
 * Builds a DeviceStorage for Dagger by asking the RealmProvider provider for its dependency and
 * passing it to ConfigModule.provideDeviceConfiguration. A null from the module becomes a
 * NullPointerException instead of reaching the graph.
 */
package app.di;

import com.assaabloy.stg.msf.config.android.base.RealmProvider;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceConfigurationFactory implements Factory<DeviceStorage> {
  private final ConfigModule module;
  private final Provider<RealmProvider> baseProvider;

  public DeviceConfigurationFactory(ConfigModule module, Provider<RealmProvider> baseProvider) {
    this.module = module;
    this.baseProvider = baseProvider;
  }

  @Override public DeviceStorage get() {
    // The dependency is fetched on each get, not once in the constructor, so each DeviceStorage
    // receives whatever the provider returns at that moment.
    DeviceStorage provided = module.provideDeviceConfiguration(baseProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static DeviceConfigurationFactory create(ConfigModule module,
      Provider<RealmProvider> baseProvider) {
    return new DeviceConfigurationFactory(module, baseProvider);
  }

  public static DeviceStorage provideDeviceConfiguration(ConfigModule instance,
      RealmProvider realmProvider) {
    return Preconditions.checkNotNull(instance.provideDeviceConfiguration(realmProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
