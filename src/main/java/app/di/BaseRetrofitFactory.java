/*
 * Supplies the Retrofit built by RetrofitModule.provideBaseRetrofit to Dagger, rejecting a null
 * result with a NullPointerException; the static method performs the same checked call without an
 * instance.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit.Retrofit;

public final class BaseRetrofitFactory implements Factory<Retrofit> {
  private final RetrofitModule module;

  public BaseRetrofitFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override public Retrofit get() {
    Retrofit provided = module.provideBaseRetrofit();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Retrofit provideBaseRetrofit(RetrofitModule instance) {
    return Preconditions.checkNotNull(instance.provideBaseRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
