package com.ss.android.application.app.core.listener;

/**
 * Told by AppData when a setting that screens show has changed.
 */
public interface AppStateListener {
    void onStateChanged();
}
