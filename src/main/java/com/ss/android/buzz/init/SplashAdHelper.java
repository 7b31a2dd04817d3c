/*
 * Runs splash ad initialization at most once across threads, using a volatile flag checked before
 * and inside a lock.
 */
package com.ss.android.buzz.init;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.splash.SplashAdManagerHolder;
import com.ss.android.utils.kit.Logger;

public class SplashAdHelper {

    public static final Object splashLock = new Object();
    public static volatile boolean splashAdShown = false;

    public static void showSplashAdOnce() {

        // The fast path skips the lock once initialization has happened.
        if (splashAdShown) {
            return;
        }

        try {
            synchronized (splashLock) {
                if (!splashAdShown) {
                    SplashAdManagerHolder.initSplashAd(BaseApplication.getInstance());
                }
                splashAdShown = true;
                // Wakes one thread waiting on splashLock after the flag is set.
                splashLock.notify();
            }
        } catch (Exception e) {
            Logger.error("SplashAdUtil", "throw exception, e-->" + e.getMessage());
        }
        // Set even after an exception, so a failed initialization is not retried.
        splashAdShown = true;
    }

}
