package com.ss.android.framework.env;

import com.ss.android.utils.AppEnv;

/**
 * The environment the app runs in, as network code asks it: a debug build sends its image requests through the
 * device's system proxy, so that they can be watched there; a release build connects directly.
 */
public class AppEnvironment {
    public static final String TAG = "AppEnvironment";

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public boolean useSystemProxy() {
        return AppEnv.AppEnvKind.isDebugBuild();
    }
}
