package com.ss.android.framework.retrofit.logging;

/**
 * Log tags of the network clients.
 */
public final class LogTags {
    public static final String TAG = "HttpApiClient";

    private LogTags() {
    }
}
