/*
 * Declares the hook through which a component injects a MainActivity instance.
 */
package store.q05.remote;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
