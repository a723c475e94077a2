/*
 * Supplies the RealmProvider from ConfigModule.baseConfig to Dagger, turning a null result into a
 * NullPointerException; provideBaseConfig performs the same checked call without a factory object.
 */
package app.di;

import com.assaabloy.stg.msf.config.android.base.RealmProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseConfigFactory implements Factory<RealmProvider> {
  private final ConfigModule module;

  public BaseConfigFactory(ConfigModule module) {
    this.module = module;
  }

  /**
   * Calls the module on every get, so each call yields whatever object baseConfig returns at that
   * moment.
   */
  @Override public RealmProvider get() {
    RealmProvider provided = module.baseConfig();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static BaseConfigFactory create(ConfigModule module) {
    return new BaseConfigFactory(module);
  }

  public static RealmProvider provideBaseConfig(ConfigModule instance) {
    return Preconditions.checkNotNull(instance.baseConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
