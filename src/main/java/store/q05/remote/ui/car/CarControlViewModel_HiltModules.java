/*
 * Registers CarControlViewModel with Hilt's ViewModel map. BindsModule binds the class key to the
 * injectable instance, and KeyModule records the same key in the set marked by
 * HiltViewModelMap.KeySet.
 */
package store.q05.remote.ui.car;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class CarControlViewModel_HiltModules {
  private CarControlViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(CarControlViewModel.class)
    public abstract ViewModel binds(CarControlViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(CarControlViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
