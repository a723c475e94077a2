/*
 * Builds a RealmStorage for Dagger. get resolves a RealmProvider from the injected provider and
 * hands it to ConfigModule.providePersistentStorage, turning a null result into a
 * NullPointerException.
 */
package app.di;

import com.assaabloy.stg.msf.config.android.base.RealmProvider;
import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersistentStorageFactory implements Factory<RealmStorage> {
  private final ConfigModule module;
  /**
   * Resolved lazily in get, so constructing this factory does not build a RealmProvider.
   */
  private final Provider<RealmProvider> baseProvider;

  public PersistentStorageFactory(ConfigModule module, Provider<RealmProvider> baseProvider) {
    this.module = module;
    this.baseProvider = baseProvider;
  }

  @Override public RealmStorage get() {
    RealmStorage provided = module.providePersistentStorage(baseProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Wraps the module and provider without resolving anything yet.
   */
  public static PersistentStorageFactory create(ConfigModule module,
      Provider<RealmProvider> baseProvider) {
    return new PersistentStorageFactory(module, baseProvider);
  }

  public static RealmStorage providePersistentStorage(ConfigModule instance,
      RealmProvider realmProvider) {
    return Preconditions.checkNotNull(instance.providePersistentStorage(realmProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
