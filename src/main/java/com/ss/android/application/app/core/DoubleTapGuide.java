/*
 * Decides whether to show a double-tap hint, keeping the show count and whether the gesture was
 * ever used in a private preferences file. The file is opened lazily from the application instance
 * by whichever of checkShouldShowTip or markTriggered runs first. After markTriggered has stored
 * its flag, checkShouldShowTip returns false from then on.
 */
package com.ss.android.application.app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.i18n.business.guide.service.GuideDisplayer;
import com.bytedance.i18n.servicecache.ServiceManager;

public class DoubleTapGuide {
    private static transient DoubleTapGuide sInstance;

    private DoubleTapGuide() {}

    public static DoubleTapGuide getInstance() {
        if (sInstance == null) {
            synchronized (DoubleTapGuide.class) {
                if (sInstance == null) {
                    sInstance = new DoubleTapGuide();
                }
            }
        }
        return sInstance;
    }

    boolean forced = false;
    int maxShowTimes = 1;
    int delayMillis = 3000;
    private SharedPreferences prefs;

    public boolean shouldShowTip() {
        return checkShouldShowTip(false);
    }

    public boolean checkShouldShowTip(boolean forceQuery) {

        // shouldShowTip passes false, so it returns false unless forced is set; only an explicit
        // forceQuery reaches the preference checks otherwise.
        if (!forced && !forceQuery) {
            return false;
        }

        if (prefs == null) {
            prefs = BaseApplication.getInstance().getSharedPreferences("double_tap_sp", Context.MODE_PRIVATE);
        }

        if (prefs.getBoolean("double_tap_triggered", false)) {
            return false;
        }

        int showTimes = prefs.getInt("double_tap_tip_show_times", 0);

        // With maxShowTimes at 1, the first approved call stores 1 and every later call stops
        // here.
        if (showTimes >= maxShowTimes) {
            return false;
        }

        GuideDisplayer displayer = ServiceManager.getServiceOrNull(GuideDisplayer.class);
        // An enabled guide displayer suppresses this tip, and the count is not raised in that
        // case.
        if(displayer != null && displayer.isEnabled()) {
            return false;
        }

        // The count is raised as part of the check, so every true result uses up one of
        // maxShowTimes.
        prefs.edit().putInt("double_tap_tip_show_times", showTimes + 1).apply();
        return true;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    public boolean isForced() {
        return forced;
    }

    public void markTriggered() {
        if (prefs == null) {
            prefs = BaseApplication.getInstance().getSharedPreferences("double_tap_sp", Context.MODE_PRIVATE);
        }

        if (!prefs.getBoolean("double_tap_triggered", false)) {
            prefs.edit().putBoolean("double_tap_triggered", true).apply();
        }
    }
}
