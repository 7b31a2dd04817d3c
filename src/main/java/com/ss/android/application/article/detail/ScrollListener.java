package com.ss.android.application.article.detail;

/**
 * Told each time a detail WebView scrolls: the new and old scroll positions and the vertical
 * scroll position after the change.
 */
public interface ScrollListener {
    void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, int currentScrollY);
}
