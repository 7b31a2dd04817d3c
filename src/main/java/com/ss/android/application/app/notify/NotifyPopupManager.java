/*
 * Holds, for the whole process, the system NotificationManager and the currently open popup
 * activity. The activity is kept through a weak reference, so the manager does not keep a finished
 * activity alive.
 */
package com.ss.android.application.app.notify;

import android.app.NotificationManager;
import android.content.Context;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.notify.lockscreen.AbsNotifyPopupWindowActivity;

import java.lang.ref.WeakReference;

public class NotifyPopupManager {
    private static volatile NotifyPopupManager instance = null;
    private NotificationManager notificationManager;
    private WeakReference<AbsNotifyPopupWindowActivity> activityRef;

    public static NotifyPopupManager getInstance() {
        // Double-checked locking; the volatile field makes the constructed instance visible to
        // other threads once it is assigned.
        if (instance == null) {
            synchronized (NotifyPopupManager.class) {
                if (instance == null) {
                    instance = new NotifyPopupManager();
                }
            }
        }
        return instance;
    }

    private NotifyPopupManager() {
    }

    public NotificationManager getNotificationManager() {
        if (null == notificationManager) {
            // Fetched lazily from the application on first use and cached afterwards.
            notificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
    public void setActivity(AbsNotifyPopupWindowActivity activity) {
        if (null != activity) {
            activityRef = new WeakReference<>(activity);
        } else if (null != activityRef) {
            // Passing null clears the existing reference instead of replacing it.
            activityRef.clear();
        }
    }
    public void clearActivity(AbsNotifyPopupWindowActivity activity) {
        if (null == activity) {
            return;
        }
        // The reference is cleared only when the given activity is still the registered one, so an
        // older activity finishing after a newer one registered leaves the newer reference in
        // place.
        if (null != activityRef && activity == activityRef.get())
            activityRef.clear();
    }
    public AbsNotifyPopupWindowActivity getActivity() {
        if (null != activityRef) {
            return activityRef.get();
        }
        return null;
    }


}
