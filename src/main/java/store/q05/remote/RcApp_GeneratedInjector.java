/*
 * Declares the hook through which the root component injects an RcApp instance.
 */
package store.q05.remote;

public interface RcApp_GeneratedInjector {
  void injectRcApp(RcApp rcApp);
}
