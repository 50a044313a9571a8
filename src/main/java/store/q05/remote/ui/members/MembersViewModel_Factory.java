/*
 * Creates MembersViewModel instances for Dagger: each get() takes a VehicleRepository and a
 * TokenStore from their providers and passes them to the constructor through newInstance.
 */
package store.q05.remote.ui.members;

import dagger.internal.Factory;

import javax.inject.Provider;

import store.q05.remote.data.repo.VehicleRepository;
import store.q05.remote.data.token.TokenStore;

public final class MembersViewModel_Factory implements Factory<MembersViewModel> {
  private final Provider<VehicleRepository> vehicleRepoProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  public MembersViewModel_Factory(Provider<VehicleRepository> vehicleRepoProvider,
      Provider<TokenStore> tokenStoreProvider) {
    this.vehicleRepoProvider = vehicleRepoProvider;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public MembersViewModel get() {
    // Nothing is cached here, so every call builds a new MembersViewModel from the current
    // provider results.
    return newInstance(vehicleRepoProvider.get(), tokenStoreProvider.get());
  }

  public static MembersViewModel_Factory create(Provider<VehicleRepository> vehicleRepoProvider,
      Provider<TokenStore> tokenStoreProvider) {
    return new MembersViewModel_Factory(vehicleRepoProvider, tokenStoreProvider);
  }

  /**
   * Usable directly when both dependencies are already at hand, which skips the provider lookup.
   */
  public static MembersViewModel newInstance(VehicleRepository vehicleRepo,
      TokenStore tokenStore) {
    return new MembersViewModel(vehicleRepo, tokenStore);
  }
}
