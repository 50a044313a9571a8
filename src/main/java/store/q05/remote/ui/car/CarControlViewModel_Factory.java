/*
 * Creates CarControlViewModel instances for Dagger from five dependencies: the auth, vehicle and
 * release repositories, an UpdateManager and a TokenStore. get() resolves each provider on every
 * call and passes the results, in constructor order, to newInstance. create is the static entry
 * point for wiring in the providers.
 */
package store.q05.remote.ui.car;

import dagger.internal.Factory;

import javax.inject.Provider;

import store.q05.remote.data.repo.AuthRepository;
import store.q05.remote.data.repo.ReleaseRepository;
import store.q05.remote.data.repo.VehicleRepository;
import store.q05.remote.data.token.TokenStore;
import store.q05.remote.update.UpdateManager;

public final class CarControlViewModel_Factory implements Factory<CarControlViewModel> {
  private final Provider<AuthRepository> authRepoProvider;

  private final Provider<VehicleRepository> vehicleRepoProvider;

  private final Provider<ReleaseRepository> releaseRepoProvider;

  private final Provider<UpdateManager> updateManagerProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  /**
   * The providers are stored as given and none is resolved yet, so building the factory creates no
   * dependency.
   */
  public CarControlViewModel_Factory(Provider<AuthRepository> authRepoProvider,
      Provider<VehicleRepository> vehicleRepoProvider,
      Provider<ReleaseRepository> releaseRepoProvider, Provider<UpdateManager> updateManagerProvider,
      Provider<TokenStore> tokenStoreProvider) {
    this.authRepoProvider = authRepoProvider;
    this.vehicleRepoProvider = vehicleRepoProvider;
    this.releaseRepoProvider = releaseRepoProvider;
    this.updateManagerProvider = updateManagerProvider;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public CarControlViewModel get() {
    // Every provider is resolved again on each call, so every get() builds a new view model from
    // whatever the five providers return at that moment.
    return newInstance(authRepoProvider.get(), vehicleRepoProvider.get(), releaseRepoProvider.get(), updateManagerProvider.get(), tokenStoreProvider.get());
  }

  public static CarControlViewModel_Factory create(Provider<AuthRepository> authRepoProvider,
      Provider<VehicleRepository> vehicleRepoProvider,
      Provider<ReleaseRepository> releaseRepoProvider, Provider<UpdateManager> updateManagerProvider,
      Provider<TokenStore> tokenStoreProvider) {
    return new CarControlViewModel_Factory(authRepoProvider, vehicleRepoProvider, releaseRepoProvider, updateManagerProvider, tokenStoreProvider);
  }

  /**
   * Lets a caller that already holds all five dependencies build the view model directly, without
   * going through the providers.
   */
  public static CarControlViewModel newInstance(AuthRepository authRepo,
      VehicleRepository vehicleRepo, ReleaseRepository releaseRepo, UpdateManager updateManager,
      TokenStore tokenStore) {
    return new CarControlViewModel(authRepo, vehicleRepo, releaseRepo, updateManager, tokenStore);
  }
}
