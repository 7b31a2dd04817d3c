package com.ss.android.uilib.base.page;

/**
 * A page (activity, fragment or dialog) that tells whether it still lives: true from its creation
 * until it is destroyed.
 */
public interface PageObserver {
    boolean isAlive();
}
