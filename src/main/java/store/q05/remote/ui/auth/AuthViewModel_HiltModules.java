/*
 * Registers AuthViewModel with Hilt's ViewModel map. BindsModule maps the AuthViewModel class key
 * to the injectable instance, and KeyModule adds the same class key to the key set marked by
 * HiltViewModelMap.KeySet.
 */
package store.q05.remote.ui.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class AuthViewModel_HiltModules {
  private AuthViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(AuthViewModel.class)
    public abstract ViewModel binds(AuthViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(AuthViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
