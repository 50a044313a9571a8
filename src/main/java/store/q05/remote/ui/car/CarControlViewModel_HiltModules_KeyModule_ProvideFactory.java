package store.q05.remote.ui.car;

import dagger.internal.Factory;

/**
 * The class has no state, so create() always returns the one holder instance. The nested holder
 * delays creating it until first use.
 */
public final class CarControlViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CarControlViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CarControlViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final CarControlViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CarControlViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
