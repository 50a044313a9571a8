/*
 * Supplies the RcAuthApi binding by taking a Retrofit instance from the provider and asking the
 * NetworkModule singleton to build the API from it.
 */
package store.q05.remote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import store.q05.remote.data.api.RcAuthApi;

public final class NetworkModule_ProvideRcAuthApiFactory implements Factory<RcAuthApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideRcAuthApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RcAuthApi get() {
    return provideRcAuthApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideRcAuthApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideRcAuthApiFactory(retrofitProvider);
  }

  public static RcAuthApi provideRcAuthApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null API is never handed to the classes that inject it.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideRcAuthApi(retrofit));
  }
}
