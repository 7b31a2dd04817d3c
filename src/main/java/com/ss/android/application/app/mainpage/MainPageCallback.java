package com.ss.android.application.app.mainpage;

/**
 * What the main Activity tells the page of a bottom tab (BaseMainPage.getMainPageCallback): its tab was shown, the
 * host paused, the page should refresh, or it is going away. A page's callback takes the events it needs; the others
 * mean nothing to it.
 */
public interface MainPageCallback {
    default void onTabShown() {
    }

    default void onHostPause() {
    }

    default void onRefresh() {
    }

    default void onDestroy() {
    }
}
