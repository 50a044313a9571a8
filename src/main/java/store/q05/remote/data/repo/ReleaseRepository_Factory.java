/*
 * Builds ReleaseRepository instances for Dagger: each get() takes an RcReleaseApi and a Json from
 * the two providers and passes them to the constructor through newInstance.
 */
package store.q05.remote.data.repo;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import store.q05.remote.data.api.RcReleaseApi;

public final class ReleaseRepository_Factory implements Factory<ReleaseRepository> {
  private final Provider<RcReleaseApi> apiProvider;

  private final Provider<Json> jsonProvider;

  public ReleaseRepository_Factory(Provider<RcReleaseApi> apiProvider,
      Provider<Json> jsonProvider) {
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public ReleaseRepository get() {
    // Nothing is cached here, so every call builds a new repository from whatever the two
    // providers return at that moment.
    return newInstance(apiProvider.get(), jsonProvider.get());
  }

  public static ReleaseRepository_Factory create(Provider<RcReleaseApi> apiProvider,
      Provider<Json> jsonProvider) {
    return new ReleaseRepository_Factory(apiProvider, jsonProvider);
  }

  public static ReleaseRepository newInstance(RcReleaseApi api, Json json) {
    return new ReleaseRepository(api, json);
  }
}
