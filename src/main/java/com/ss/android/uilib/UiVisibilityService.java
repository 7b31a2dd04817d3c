package com.ss.android.uilib;

import android.app.Activity;
import android.content.Context;

/**
 * The lock-screen UI: set up with the app's {@link AppService}, configured from the server's
 * settings, and asked whether it is showing or owns a page.
 */
public interface UiVisibilityService {
    void setup(Context context, AppService appService);

    /** Whether the context is one of the lock screen's own pages. */
    boolean isExcluded(Context context);

    /** Whether the lock screen is on screen now. */
    boolean isShowing();

    boolean isEnabled();

    void openLockScreenSettings(Activity activity);

    /** Saves the settings set so far. */
    void flush(Context context);

    void setCloseTipMaxTimes(int times);

    void setLockScreenEnabled(boolean enabled);

    void setLockScreenCardType(int type);

    void setSupportLittleVideo(boolean support);

    void setGuideStrategyType(int type);

    void setGuideShowThreshold(int threshold);

    void setShowInterval(long intervalMillis);

    void setLaterShowInterval(long intervalMillis);
}
