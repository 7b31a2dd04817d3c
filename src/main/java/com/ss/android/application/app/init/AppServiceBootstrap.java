/*
 * Lazily connects UiVisibilityService to a new AppServiceAdapter once per process, then pushes the
 * lock-screen values stored in LockScreenSettings into that service. Each public entry point calls
 * initializeDefault first, so setup runs on whichever one is called first, using the application
 * instance as the context. Every service call is wrapped, so any Throwable goes to
 * ThrowableReporter and never reaches the caller.
 */
package com.ss.android.application.app.init;

import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.init.banner.LockScreenSettings;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.uilib.UiVisibilityService;

public class AppServiceBootstrap {
    /**
     * Set before setup runs, so a setup that throws is not attempted again on later calls.
     */
    private static volatile boolean initialized;

    /**
     * The check and the flag update happen under the class lock, so concurrent first calls run
     * setup once; a null context leaves the flag unset so a later call can still initialize.
     */
    public static synchronized void initialize(Context context) {
        if (context != null && !initialized) {
            initialized = true;
            try {
                ServiceManager.getServiceOrNull(UiVisibilityService.class).setup(context, new AppServiceAdapter());
            } catch (Throwable e) {
                ThrowableReporter.reportThrowable(e);
            }
        }
    }

    public static void initializeDefault() {
        initialize(BaseApplication.getInstance());
    }

    public static void syncSettings() {
        try {
            initializeDefault();
            // Setters run in order; a Throwable from one skips all the setters after it, while
            // those already applied stay applied.
            ServiceManager.getServiceOrNull(UiVisibilityService.class).setCloseTipMaxTimes(LockScreenSettings.getInstance().closeTipMaxTimes.getIntValue().intValue());
            ServiceManager.getServiceOrNull(UiVisibilityService.class).setLockScreenEnabled(LockScreenSettings.getInstance().lockScreenEnabled.getBooleanValue().booleanValue());
            ServiceManager.getServiceOrNull(UiVisibilityService.class).setLockScreenCardType(LockScreenSettings.getInstance().lockScreenCardType.getIntValue().intValue());
            ServiceManager.getServiceOrNull(UiVisibilityService.class).setSupportLittleVideo(LockScreenSettings.getInstance().supportLittleVideo.getBooleanValue().booleanValue());
            // A negative stored value, such as the default of -1, means no strategy call is made;
            // the threshold and both intervals below are forwarded every time.
            if (LockScreenSettings.getInstance().lockScreenGuideStrategyType.getIntValue().intValue() >= 0) {
                ServiceManager.getServiceOrNull(UiVisibilityService.class).setGuideStrategyType(LockScreenSettings.getInstance().lockScreenGuideStrategyType.getIntValue());
            }
            ServiceManager.getServiceOrNull(UiVisibilityService.class).setGuideShowThreshold(LockScreenSettings.getInstance().lockScreenGuideShowThreshold.getIntValue());
            ServiceManager.getServiceOrNull(UiVisibilityService.class).setShowInterval(LockScreenSettings.getInstance().lockScreenShowInterval.getLongValue().longValue());
            ServiceManager.getServiceOrNull(UiVisibilityService.class).setLaterShowInterval(LockScreenSettings.getInstance().lockScreenLaterShowInterval.getLongValue().longValue());
        } catch (Throwable e) {
            ThrowableReporter.reportThrowable(e);
        }
    }

    public static boolean isSettingEnabled() {
        boolean enabled = false;
        try {
            initializeDefault();
            // All three must hold: the static feature flag, the stored lock-screen switch and the
            // service's own enabled state, checked left to right and stopping at the first false;
            // any exception also yields false.
            if (AppConstants.lockScreenFeatureEnabled && LockScreenSettings.getInstance().lockScreenEnabled.getBooleanValue() && ServiceManager.getServiceOrNull(UiVisibilityService.class).isEnabled()) {
                enabled = true;
            }
        } catch (Throwable e) {
            ThrowableReporter.reportThrowable(e);
        }
        return enabled;
    }

    public static void flushSettings() {
        try {
            initializeDefault();
            // Flush always gets the application instance as its context.
            ServiceManager.getServiceOrNull(UiVisibilityService.class).flush(BaseApplication.getInstance());
        } catch (Throwable e) {
            ThrowableReporter.reportThrowable(e);
        }
    }
}
