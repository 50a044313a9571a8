/*
 * Supplies UpdateManager instances to Dagger. The get method resolves a Context and then an
 * OkHttpClient from their providers and hands both to newInstance, which calls the constructor.
 * The create method stores the two providers without resolving them, so no lookup happens until
 * get runs.
 */
package store.q05.remote.update;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class UpdateManager_Factory implements Factory<UpdateManager> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> httpProvider;

  public UpdateManager_Factory(Provider<Context> contextProvider,
      Provider<OkHttpClient> httpProvider) {
    this.contextProvider = contextProvider;
    this.httpProvider = httpProvider;
  }

  @Override
  public UpdateManager get() {
    // Each call resolves both providers again and builds a new UpdateManager.
    return newInstance(contextProvider.get(), httpProvider.get());
  }

  public static UpdateManager_Factory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> httpProvider) {
    return new UpdateManager_Factory(contextProvider, httpProvider);
  }

  /**
   * Lets callers that already hold both dependencies build an UpdateManager without going through
   * the providers.
   */
  public static UpdateManager newInstance(Context context, OkHttpClient http) {
    return new UpdateManager(context, http);
  }
}
