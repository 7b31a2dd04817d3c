package com.ss.android.application.app.notify.lockscreen;

import android.graphics.Bitmap;

import com.ss.android.application.app.notify.model.PushNotifyData;

/**
 * A screen that shows a push message over other apps or the lock screen once its image is
 * fetched; returns whether it was shown.
 */
public interface LockScreenNotifyHost {
    boolean showWithImage(PushNotifyData data, Bitmap image);
}
