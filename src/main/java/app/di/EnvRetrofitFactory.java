/*
 * Supplies the Retrofit from RetrofitModule.provideEnvRetrofit to Dagger, throwing a
 * NullPointerException on a null result; the static method does the same check without an
 * instance.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit.Retrofit;

public final class EnvRetrofitFactory implements Factory<Retrofit> {
  private final RetrofitModule module;

  public EnvRetrofitFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override public Retrofit get() {
    Retrofit provided = module.provideEnvRetrofit();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Retrofit provideEnvRetrofit(RetrofitModule instance) {
    return Preconditions.checkNotNull(instance.provideEnvRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
