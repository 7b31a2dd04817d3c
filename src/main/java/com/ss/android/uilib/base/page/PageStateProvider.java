package com.ss.android.uilib.base.page;

/**
 * A page that tells its state: whether it is resumed, and to the listeners added here, each
 * step of its lifecycle.
 */
public interface PageStateProvider {

    boolean isPageResumed();

    void addLifecycleListener(LifecycleListener listener);

    void removeLifecycleListener(LifecycleListener listener);

    default void addListener(LifecycleListener listener) {
        addLifecycleListener(listener);
    }

    default void removeListener(LifecycleListener listener) {
        removeLifecycleListener(listener);
    }
}
