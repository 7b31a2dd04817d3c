package com.ss.android.framework;

import android.app.Application;

/**
 * The running Application, set once when the app starts (AppFrameworkInitTask), for code that has
 * no Context of its own.
 */
public final class AppContext {

    public static Application application;

    private AppContext() {
    }
}
