/*
 * Persists lock-screen settings in one preference store, with each setting exposed as a typed pref
 * field that has a default. A lazily created singleton gives shared access; readers take current
 * values from the fields, and updateFromSettings copies values from an AppSettings object in one
 * bulk edit.
 */
package com.ss.android.application.app.init.banner;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.framework.statistic.ThrowableReporter;

import java.util.concurrent.TimeUnit;

public class LockScreenSettings extends PrefStore {
    /**
     * Double-checked locking; volatile ensures another thread sees a fully constructed instance.
     */
    private static volatile LockScreenSettings instance;
    public IntPref closeTipMaxTimes;
    public IntPref lockScreenCardType;
    public BooleanPref lockScreenEnabled;
    public IntPref lockScreenGuideShowThreshold;
    /**
     * Defaults to -1, which the bootstrap treats as unset and does not forward.
     */
    public IntPref lockScreenGuideStrategyType;
    /**
     * Both interval prefs hold seconds: the defaults are 6 and 4 hours passed through toSeconds,
     * which gives 21600 and 14400.
     */
    public LongPref lockScreenLaterShowInterval;
    public LongPref lockScreenShowInterval;
    public BooleanPref supportLittleVideo;

    public static LockScreenSettings getInstance() {
        if (instance == null) {
            synchronized (LockScreenSettings.class) {
                if (instance == null) {
                    instance = new LockScreenSettings();
                }
            }
        }
        return instance;
    }

    @Override
    protected int getMigrationVersion() {
        // Version 0 with an empty onMigrate, so stored values are never transformed.
        return 0;
    }

    @Override
    protected String getPrefName() {
        return "lock_screen_setting_pref_name";
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }

    /**
     * Defaults are lock screen and little-video support off, close-tip max times 3, card type 1,
     * guide strategy -1 and guide threshold 3; the two counts share one boxed 3.
     */
    public LockScreenSettings() {
        Boolean disabled = Boolean.FALSE;
        this.lockScreenEnabled = new BooleanPref("push_setting_enable_lock_screen", disabled);
        Integer defaultMaxTimes = Integer.valueOf(3);
        this.closeTipMaxTimes = new IntPref("push_setting_close_setting_tip_show_max_times", defaultMaxTimes);
        this.lockScreenCardType = new IntPref("push_setting_lock_screen_card_type", Integer.valueOf(1));
        this.supportLittleVideo = new BooleanPref("push_setting_lockscreen_is_support_little_video", disabled);
        this.lockScreenGuideStrategyType = new IntPref("push_setting_lockscreen_guide_strategy_type", Integer.valueOf(-1));
        this.lockScreenGuideShowThreshold = new IntPref("push_setting_lockscreen_guide_show_threshold", defaultMaxTimes);
        this.lockScreenShowInterval = new LongPref("lockscreen_setting_show_interval", Long.valueOf(TimeUnit.HOURS.toSeconds(4)));
        this.lockScreenLaterShowInterval = new LongPref("lockscreen_guide_later_show_interval", Long.valueOf(TimeUnit.HOURS.toSeconds(6)));
    }

    /**
     * All writes go through a single bulk editor; a Throwable anywhere in the edit is reported and
     * not rethrown.
     */
    public void updateFromSettings(final AppSettings settings) {
        try {
            bulk(new BulkEditAction() {
                @Override
                public void run(BulkEditor editor) {
                    // The first four values are written only when AppSettings has them, so a null
                    // keeps the value already stored.
                    if (settings.mEnableLockScreen != null) {
                        LockScreenSettings.this.lockScreenEnabled.setBooleanValueInBulk(settings.mEnableLockScreen, editor);
                    }
                    if (settings.mLockScreenCardType != null) {
                        LockScreenSettings.this.lockScreenCardType.setIntValueInBulk(settings.mLockScreenCardType, editor);
                    }
                    if (settings.mCloseSettingTipShowMaxTimes != null) {
                        LockScreenSettings.this.closeTipMaxTimes.setIntValueInBulk(settings.mCloseSettingTipShowMaxTimes, editor);
                    }
                    if (settings.mIsSupportLittleVideo != null) {
                        LockScreenSettings.this.supportLittleVideo.setBooleanValueInBulk(settings.mIsSupportLittleVideo, editor);
                    }
                    // The guide and interval values are written with no null check.
                    LockScreenSettings.this.lockScreenGuideStrategyType.setIntValueInBulk(settings.mLockScreenGuideStrategyType, editor);
                    LockScreenSettings.this.lockScreenGuideShowThreshold.setIntValueInBulk(settings.mLockScreenGuideShowThreshold, editor);
                    LockScreenSettings.this.lockScreenShowInterval.setLongValueInBulk(settings.mLockScreenShowInterval, editor);
                    LockScreenSettings.this.lockScreenLaterShowInterval.setLongValueInBulk(settings.mLockScreenLaterShowInterval, editor);
                }
            });
        } catch (Throwable e) {
            ThrowableReporter.reportThrowable(e);
        }
    }
}
