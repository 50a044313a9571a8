/*
 * Builds VehicleRepository instances for Dagger: each get() takes an RcVehicleApi and a Json from
 * its providers and hands them to the constructor through newInstance.
 */
package store.q05.remote.data.repo;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import store.q05.remote.data.api.RcVehicleApi;

public final class VehicleRepository_Factory implements Factory<VehicleRepository> {
  private final Provider<RcVehicleApi> apiProvider;

  private final Provider<Json> jsonProvider;

  public VehicleRepository_Factory(Provider<RcVehicleApi> apiProvider,
      Provider<Json> jsonProvider) {
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public VehicleRepository get() {
    // No instance is kept by this factory, so each call yields a new VehicleRepository built from
    // the current provider results.
    return newInstance(apiProvider.get(), jsonProvider.get());
  }

  public static VehicleRepository_Factory create(Provider<RcVehicleApi> apiProvider,
      Provider<Json> jsonProvider) {
    return new VehicleRepository_Factory(apiProvider, jsonProvider);
  }

  public static VehicleRepository newInstance(RcVehicleApi api, Json json) {
    return new VehicleRepository(api, json);
  }
}
