package store.q05.remote;

/**
 * Marker for the component tree rooted at {@link RcApp}.
 */
public final class RcApp_ComponentTreeDeps {
}
