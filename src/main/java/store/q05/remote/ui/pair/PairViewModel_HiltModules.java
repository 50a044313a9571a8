/*
 * Registers PairViewModel with Hilt's view-model maps through two Dagger modules. BindsModule
 * exposes a PairViewModel as a ViewModel entry keyed by its class. KeyModule adds the same class
 * key to Hilt's key set.
 */
package store.q05.remote.ui.pair;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class PairViewModel_HiltModules {
  /**
   * The outer class only groups the nested modules and is never instantiated.
   */
  private PairViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(PairViewModel.class)
    public abstract ViewModel binds(PairViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(PairViewModel.class)
    public static boolean provide() {
      // Only the class key carries meaning in this entry, and true serves as its value.
      return true;
    }
  }
}
