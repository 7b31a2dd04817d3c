/*
 * Reports an activity as fully drawn on Android 8.0 (API 26) and later, but only when the
 * InitStatus service asks for it. InitStatus is switched off for the length of the call and
 * switched back on afterwards.
 */
package com.ss.android.application.app.mainpage.controller;

import android.app.Activity;
import android.os.Build;

import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.bytedance.i18n.servicecache.ServiceManager;

public class FullyDrawnReporter {
    /**
     * Reports the activity as fully drawn on API 26+, ignoring any failure.
     */
    public static void reportFullyDrawnSafely(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                InitStatus initStatus = ServiceManager.getServiceOrNull(InitStatus.class);
                if (initStatus.shouldReportFullyDrawn()) {
                    initStatus.setEnabled(false);
                    try {
                        activity.reportFullyDrawn();
                    } finally {
                        // This runs in finally, so InitStatus is re-enabled even when
                        // reportFullyDrawn throws. The exception then reaches the outer catch and
                        // is dropped.
                        initStatus.setEnabled(true);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
