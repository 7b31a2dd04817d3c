package com.ss.android.application.app.core.preload;

/**
 * The views inflated ahead of the first feed (ViewPreloader's pool). clearViews drops them, as the main page does
 * when it goes away before the app finished starting, so no view of a dead page is reused.
 */
public interface ViewPoolService {
    void clearViews();
}
