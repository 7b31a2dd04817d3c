package com.ss.android.application.app.backpress;

/**
 * A page part that may take a back press before its activity does: true when something inside it
 * (a child page, a preview) was active and handled the press.
 */
public interface BackPressHandler {
    boolean hasActiveChildFragment();
}
