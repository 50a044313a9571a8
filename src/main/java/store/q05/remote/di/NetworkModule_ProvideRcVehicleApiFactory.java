/*
 * Supplies the RcVehicleApi binding: get() takes a Retrofit instance from the provider and
 * delegates to NetworkModule.INSTANCE.provideRcVehicleApi.
 */
package store.q05.remote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import store.q05.remote.data.api.RcVehicleApi;

public final class NetworkModule_ProvideRcVehicleApiFactory implements Factory<RcVehicleApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideRcVehicleApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RcVehicleApi get() {
    // get() and the static method below share one path, so the null check applies whichever entry
    // point is used.
    return provideRcVehicleApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideRcVehicleApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideRcVehicleApiFactory(retrofitProvider);
  }

  public static RcVehicleApi provideRcVehicleApi(Retrofit retrofit) {
    // A null return from the module method fails here with a NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideRcVehicleApi(retrofit));
  }
}
