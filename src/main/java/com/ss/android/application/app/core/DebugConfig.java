package com.ss.android.application.app.core;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;

/**
 * Whether this is a debug build (AppConstants.IS_DEBUG, set as the Application attaches).
 */
public final class DebugConfig {
    private DebugConfig() {
    }

    public static boolean isDebug() {
        return AppConstants.IS_DEBUG;
    }
}
