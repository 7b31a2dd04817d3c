package com.ss.android.application.app.notify.utils;

import android.content.IntentFilter;

/**
 * Builds the intent filters of the push receivers.
 */
public final class NotifyIntentUtils {
    private NotifyIntentUtils() {
    }

    public static void addAction(IntentFilter filter, String action) {
        filter.addAction(action);
    }
}
