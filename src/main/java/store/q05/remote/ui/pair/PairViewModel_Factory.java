/*
 * Builds PairViewModel instances for Dagger. The get method resolves the VehicleRepository
 * provider and passes the result to newInstance, which calls the constructor directly. The create
 * method only stores the provider and does not resolve it.
 */
package store.q05.remote.ui.pair;

import dagger.internal.Factory;

import javax.inject.Provider;

import store.q05.remote.data.repo.VehicleRepository;

public final class PairViewModel_Factory implements Factory<PairViewModel> {
  private final Provider<VehicleRepository> vehicleRepoProvider;

  public PairViewModel_Factory(Provider<VehicleRepository> vehicleRepoProvider) {
    this.vehicleRepoProvider = vehicleRepoProvider;
  }

  @Override
  public PairViewModel get() {
    // Each call looks up the provider again and returns a new PairViewModel, because nothing is
    // cached here.
    return newInstance(vehicleRepoProvider.get());
  }

  public static PairViewModel_Factory create(Provider<VehicleRepository> vehicleRepoProvider) {
    return new PairViewModel_Factory(vehicleRepoProvider);
  }

  public static PairViewModel newInstance(VehicleRepository vehicleRepo) {
    return new PairViewModel(vehicleRepo);
  }
}
