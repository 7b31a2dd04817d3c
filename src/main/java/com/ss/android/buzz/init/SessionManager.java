/*
 * Tracks init lifecycle state and runs the launch task once. onStart loads settings and JSON
 * utilities and starts Slardar monitoring only when InitStatus is enabled; onResume runs the
 * launch task on a pool thread through an RxJava Observable, guarded by AppData flags. started,
 * paused and timestamp belong to each instance, while launchCount and lastStartTime are static and
 * shared by every instance.
 */
package com.ss.android.buzz.init;

import com.bytedance.i18n.business.framework.init.service.InitSettings;
import com.bytedance.i18n.business.framework.init.service.InitStateController;
import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.push.service.JsonUtils;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.util.slardar.monitor.SlardarMonitorHelper;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.network.threadpool.ThreadPoolUtils;

import rx.Observable;
import rx.Subscriber;

public class SessionManager implements InitStateController {
    public long timestamp;

    public boolean started;

    public boolean paused;

    public static int launchCount;

    public static long lastStartTime;

    @Override
    public void onStart() {
        // Set first, so isStarted is true even when the InitStatus check returns early.
        started = true;

        ServiceManager.getServiceOrNull(InitSettings.class).load();
        ServiceManager.getServiceOrNull(JsonUtils.class).init(ArticleApplication.getInstance());

        // Settings and JSON utilities load either way; only monitoring depends on this check.
        if (!ServiceManager.getServiceOrNull(InitStatus.class).isEnabled()) {
            return;
        }

        SlardarMonitorHelper.init(BaseApplication.getInstance());
    }

    @Override
    public void onResume() {
        final AppData appData = AppData.getInstance();

        // Returns when the launch task should not run, or below, when it has already been done.
        if (!appData.shouldRunLaunchTask()) {
            return;
        }

        if (appData.isLaunchTaskDone()) {
            return;
        }

        ServiceManager.getServiceOrNull(InitStatus.class).onLaunchTask();
        // Marked done before the task is scheduled, so a later onResume does not queue it again
        // even while the first run is still going.
        appData.setLaunchTaskDone(true);
        // The Observable only wraps the launch task: subscribeOn moves it to the pool scheduler
        // and the empty subscribe starts it without observing a result.
        Observable.create(new Observable.OnSubscribe<Object>() {
            public void runLaunchTask(Subscriber<? super Object> subscriber) {
                com.ss.android.utils.app.ActivityUtils.runLaunchTask(ArticleApplication.getInstance(),
                        AppConstants.LAUNCH_TASK_ARG);
            }

            @Override
            public void call(Subscriber<? super Object> o) {
                // Never calls onNext or onCompleted on the subscriber; the work is the side effect
                // alone.
                runLaunchTask(o);
            }
        }).subscribeOn(ThreadPoolUtils.getScheduler()).subscribe();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void pause() {
        // Only flips the flag; callers observe it through isPaused.
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public int getLaunchCount() {
        return launchCount;
    }

    @Override
    public void setLaunchCount(int launchCount) {
        // Writes the static field, so the new count is seen by every SessionManager.
        SessionManager.launchCount = launchCount;
    }

    @Override
    public long getLastStartTime() {
        return lastStartTime;
    }

    @Override
    public void setLastStartTime(long lastStartTime) {
        SessionManager.lastStartTime = lastStartTime;
    }
}
