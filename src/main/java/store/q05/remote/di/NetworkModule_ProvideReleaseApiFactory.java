/*
 * Supplies the RcReleaseApi binding from an OkHttpClient and a Json, not from a Retrofit like the
 * other API factories. On each get() it passes both to NetworkModule.INSTANCE.provideReleaseApi.
 */
package store.q05.remote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

import store.q05.remote.data.api.RcReleaseApi;

public final class NetworkModule_ProvideReleaseApiFactory implements Factory<RcReleaseApi> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Json> jsonProvider;

  public NetworkModule_ProvideReleaseApiFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Json> jsonProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public RcReleaseApi get() {
    // Both providers are queried on every call, the client first and then the Json, before the
    // module method runs.
    return provideReleaseApi(okHttpClientProvider.get(), jsonProvider.get());
  }

  public static NetworkModule_ProvideReleaseApiFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Json> jsonProvider) {
    return new NetworkModule_ProvideReleaseApiFactory(okHttpClientProvider, jsonProvider);
  }

  public static RcReleaseApi provideReleaseApi(OkHttpClient okHttpClient, Json json) {
    // The non-null check turns a null return from provideReleaseApi into an immediate
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideReleaseApi(okHttpClient, json));
  }
}
