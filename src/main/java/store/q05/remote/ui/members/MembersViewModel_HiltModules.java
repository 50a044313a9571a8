/*
 * Registers MembersViewModel with Hilt's ViewModel map. BindsModule binds its class key to the
 * injectable instance, and KeyModule adds that key to the set marked by HiltViewModelMap.KeySet.
 */
package store.q05.remote.ui.members;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class MembersViewModel_HiltModules {
  private MembersViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(MembersViewModel.class)
    public abstract ViewModel binds(MembersViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(MembersViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
