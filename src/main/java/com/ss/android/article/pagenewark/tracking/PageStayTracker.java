/*
 * Tracks, from activity lifecycle callbacks, when the app enters and leaves the foreground and how
 * long each activity stays resumed. A resume after the app was counted as exited sends an
 * app-enter event and records the entry time. Each pause posts a delayed message, and if no resume
 * cancels it within 800 ms, handleMessage sends app-exit and switch-to-background events with the
 * time since entry. Per-activity resume times are kept in a map keyed by hash code and become a
 * page-stay event on pause. Every callback first asks AppStateManager.canRun and returns at once
 * when the answer is true.
 */
package com.ss.android.article.pagenewark.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.bytedance.i18n.business.framework.init.service.ActivityObserver;
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticTracker;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.event.BuzzEvents.SwitchToBackground;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.page.ForegroundMonitor;
import com.ss.android.framework.statistic.model.AppEvents;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.utils.ErrorReporter;
import com.ss.cleanup.ActivityCleaner;

public class PageStayTracker implements Application.ActivityLifecycleCallbacks, MessageHandler2.Callback {

    /**
     * Message id of the delayed exit check; a resume removes pending messages with this id to
     * cancel it.
     */
    private final int exitMessageId = 100;
    /**
     * How long a pause may last before the app counts as left. A resume within this window, such
     * as one activity following another, cancels the exit.
     */
    private final long exitDelayMillis = 800;

    /**
     * Passing this as the callback sends the delayed exit message back to handleMessage.
     */
    private Handler handler = new MessageHandler2(this);


    // activity hashCode -> resume 时间
    protected androidx.collection.ArrayMap<String, Long> activityStartTimes = new androidx.collection.ArrayMap<>();

    /**
     * True while the app is counted as outside. It starts true so that the very first resume
     * counts as an entry.
     */
    private boolean pageExited = true;
    /**
     * Cleared on each resume and set on each pause; the exit check reads it when its message
     * arrives.
     */
    private boolean paused = true;
    /**
     * elapsedRealtime of the last app entry, reset to 0 when an exit is reported.
     */
    private long resumeTimeMillis = 0;
    private int resumeCount = 0;


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (ServiceManager.getServiceOrNull(AppStateManager.class).canRun(activity)) {
            return;
        }
        ServiceManager.getServiceOrNull(ActivityObserver.class).onActivityCreated(activity);
        ServiceManager.getServiceOrNull(AppStateManager.class).onStop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (ServiceManager.getServiceOrNull(AppStateManager.class).canRun(activity)) {
            return;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (ServiceManager.getServiceOrNull(AppStateManager.class).canRun(activity)) {
            return;
        }
        resumeCount++;
        handler.removeMessages(exitMessageId);
        paused = false;
        // Read before pageExited is cleared, so only the first resume after an exit, or the first
        // one ever, sends the enter event and restarts the timer.
        boolean isAppEnter = pageExited;
        pageExited = false;
        if (isAppEnter) {
            String enterPage1;
            if (activity != null) {
                enterPage1 = activity.getClass().getSimpleName();
            } else {
                enterPage1 = "";
            }

            String enterPage = enterPage1;
            ForegroundMonitor.getInstance().setForeground(false, enterPage);
            resumeTimeMillis = SystemClock.elapsedRealtime();

            AppEvents.AppEnterEvent ev = new AppEvents.AppEnterEvent();
            ev.mEnterPage = enterPage;
            StatisticSender.send(activity, ev);
        }

        if (null != activity) {
            try {
                // Keys by hash code, so two live instances of one class keep separate times. A
                // resume with no later pause leaves its entry in the map.
                String activityName = String.valueOf(activity.hashCode());
                long time = SystemClock.elapsedRealtime();
                activityStartTimes.put(activityName, time);
            } catch (Exception ignore) {
            }
        }
        AppData.getInstance().onActivityResumed(activity);
        if (isAppEnter) {
            // Entering the app, not moving between its pages, asks the server for its alerts.
            AppData.getInstance().getAlertManager().onVisibilityChanged(
                    AppData.getInstance().getLaunchInspector().getBackgroundDuration() == 0);
        }
        try {
            ServiceManager.getServiceOrNull(AppStateManager.class).onInit(activity);
        } catch (Exception ignore) {
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (ServiceManager.getServiceOrNull(AppStateManager.class).canRun(activity)) {
            return;
        }
        AppData.getInstance().onActivityPaused(activity);
        paused = true;
        // 延迟判断是否退到后台，期间若有新的 resume 会取消该消息
        Message msg = handler.obtainMessage(exitMessageId);
        // The class name travels as msg.obj and becomes the exit page if the message is delivered.
        msg.obj = activity != null ? activity.getClass().getSimpleName() : "";

        handler.sendMessageDelayed(msg, exitDelayMillis);
        if (null != activity) {
            try {
                String actKey = String.valueOf(activity.hashCode());
                Long startTime = activityStartTimes.get(actKey);
                // A missing start time is passed as 0, which reportPageStay treats as nothing to
                // report. For example, a resume at 10000 ms and a pause at 13500 ms give a stay of
                // 3.5 s.
                reportPageStay(startTime != null ? startTime : 0, activity.getClass().getSimpleName());
                activityStartTimes.remove(actKey);
            } catch (Exception ignore) {
            }
        }
        try {
            ServiceManager.getServiceOrNull(AppStateManager.class).onDestroy(activity);
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (ServiceManager.getServiceOrNull(AppStateManager.class).canRun(activity)) {
            return;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (ServiceManager.getServiceOrNull(AppStateManager.class).canRun(activity)) {
            return;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (ServiceManager.getServiceOrNull(AppStateManager.class).canRun(activity)) {
            return;
        }
        ActivityCleaner.clean(activity);
        ServiceManager.getServiceOrNull(StatisticTracker.class).trackDestroyed(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == exitMessageId) {
            reportPageExit((String) msg.obj);
        }
    }

    private void reportPageExit(String exitPage) {
        // An exit is reported only if the app is still counted as inside and no resume has come
        // since the pause. Even a message that was already delivered finds paused false after a
        // quick resume and does nothing.
        boolean isAppExit = !pageExited && paused;
        if (isAppExit) {
            pageExited = true;
            ForegroundMonitor.getInstance().setForeground(true, exitPage);
            long resumeTime = resumeTimeMillis;
            resumeTimeMillis = 0;

            AppEvents.AppExitEvent ev = new AppEvents.AppExitEvent();
            ev.mExitPage = exitPage;
            // Seconds with fractions, taken at the delayed check, so the value includes the 800 ms
            // wait. For example, entry at 5000 ms and a check at 65800 ms give 60.8.
            ev.mStayTime = (SystemClock.elapsedRealtime() - resumeTime) / 1000.0;
            StatisticSender.send(ArticleApplication.getInstance(), ev);

            SwitchToBackground switchToBackground = new SwitchToBackground(ev.mExitPage,ev.mStayTime);
            StatisticSender.send(ArticleApplication.getInstance(), switchToBackground);
        }
    }


    private void reportPageStay(long lastTime, String lastPage) {
        // A start time of 0 or less sends nothing.
        if (lastTime > 0) {
            AppEvents.PageStayEvent ev = new AppEvents.PageStayEvent();
            ev.mPage = lastPage;
            double stayTime = (SystemClock.elapsedRealtime() - lastTime) / 1000.0;
            ev.mStayTime = stayTime;
            StatisticSender.send(ArticleApplication.getInstance(), ev);
        }
    }

}
