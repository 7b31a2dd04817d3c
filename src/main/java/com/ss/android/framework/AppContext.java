package com.ss.android.framework;

import android.app.Application;

/**
 * The running Application, set once when the app starts (AppFrameworkInitTask), for code that has
 * no Context of its own.
 */
public final class AppContext {

    public static Application application;

    /** The same Application under the names that other callers read. */
    public static Application context;
    public static Application appContext;
    public static Application instance;

    /** The two config names that the app was built with (AppConstants), set with application. */
    public static String primaryConfig;
    public static String secondaryConfig;

    private AppContext() {
    }
}
