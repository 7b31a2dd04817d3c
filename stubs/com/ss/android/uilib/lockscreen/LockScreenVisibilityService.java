// Stand-in for the lock-screen UI module, which is not in this tree and which no registry serves:
// it keeps the settings that the app hands it (saved to SharedPreferences on flush) but has no
// lock screen to show, so it is never showing, owns no page and opens no settings page.
package com.ss.android.uilib.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ss.android.uilib.AppService;
import com.ss.android.uilib.UiVisibilityService;

/**
 * Reads eight settings from the lock_screen_settings preferences in setup, changes them only in
 * memory through the setters, and writes all eight back in flush with apply(), which returns
 * before the disk write. A setter called before setup is overwritten by the stored value, or by
 * false or 0 if none was saved.
 */
public class LockScreenVisibilityService implements UiVisibilityService {
    private static final String PREFS = "lock_screen_settings";

    private AppService appService;
    private volatile boolean enabled;
    private volatile int closeTipMaxTimes;
    private volatile int cardType;
    private volatile boolean supportLittleVideo;
    private volatile int guideStrategyType;
    private volatile int guideShowThreshold;
    private volatile long showInterval;
    private volatile long laterShowInterval;

    @Override
    public void setup(Context context, AppService appService) {
        this.appService = appService;
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        enabled = sp.getBoolean("enabled", false);
        closeTipMaxTimes = sp.getInt("close_tip_max_times", 0);
        cardType = sp.getInt("card_type", 0);
        supportLittleVideo = sp.getBoolean("support_little_video", false);
        guideStrategyType = sp.getInt("guide_strategy_type", 0);
        guideShowThreshold = sp.getInt("guide_show_threshold", 0);
        showInterval = sp.getLong("show_interval", 0L);
        laterShowInterval = sp.getLong("later_show_interval", 0L);
    }

    @Override
    public boolean isExcluded(Context context) {
        return false;
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void openLockScreenSettings(Activity activity) {
        Log.i("LockScreen", "no lock-screen settings page in this build");
    }

    @Override
    public void flush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("enabled", enabled)
                .putInt("close_tip_max_times", closeTipMaxTimes)
                .putInt("card_type", cardType)
                .putBoolean("support_little_video", supportLittleVideo)
                .putInt("guide_strategy_type", guideStrategyType)
                .putInt("guide_show_threshold", guideShowThreshold)
                .putLong("show_interval", showInterval)
                .putLong("later_show_interval", laterShowInterval)
                .apply();
    }

    @Override
    public void setCloseTipMaxTimes(int times) {
        closeTipMaxTimes = times;
    }

    @Override
    public void setLockScreenEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setLockScreenCardType(int type) {
        cardType = type;
    }

    @Override
    public void setSupportLittleVideo(boolean support) {
        supportLittleVideo = support;
    }

    @Override
    public void setGuideStrategyType(int type) {
        guideStrategyType = type;
    }

    @Override
    public void setGuideShowThreshold(int threshold) {
        guideShowThreshold = threshold;
    }

    @Override
    public void setShowInterval(long intervalMillis) {
        showInterval = intervalMillis;
    }

    @Override
    public void setLaterShowInterval(long intervalMillis) {
        laterShowInterval = intervalMillis;
    }
}
