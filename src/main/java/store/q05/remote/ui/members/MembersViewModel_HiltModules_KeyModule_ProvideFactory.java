package store.q05.remote.ui.members;

import dagger.internal.Factory;

/**
 * Has no fields, so one shared instance from InstanceHolder serves every create() call. The holder
 * builds it on first access.
 */
public final class MembersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MembersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MembersViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MembersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MembersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
