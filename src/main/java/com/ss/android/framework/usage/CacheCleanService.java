/*
 * Background service that, when started with start_flag true, schedules a one-off cache clean one
 * minute later. When started with start_flag false, it cancels that clean and stops itself. The
 * clean calls isClearable on the CacheManager service, which in CacheManagerImpl deletes cache
 * directories while skipping the paths in sCachePaths. A CacheCleanEvent carrying the outcome is
 * then sent. sCleaning is a static flag that is true while a clean is pending.
 */
package com.ss.android.framework.usage;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.i18n.business.framework.legacy.service.cache.CacheManager;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.social.CacheDirs;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.StatisticSender;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class CacheCleanService extends Service {

    /**
     * Exact path strings excluded from deletion. deleteRecursively compares them with
     * File.getPath, so a path must be written the same way to match.
     */
    public static final Set<String> sCachePaths = new HashSet<>();
    /**
     * True from the moment a clean is scheduled until the timer task starts or the timer is
     * stopped.
     */
    static boolean sCleaning;

    private Timer cleanTimer;

    private void collectCachePaths(Application app) {
        File cache = WebViewHelper.getAppCacheDir(app, true);
        addCachePath(CacheDirs.getCacheDirectory(app, false).getPath());
        addCachePath(WebViewHelper.getSplashCacheDir(app, cache).getPath());
        addCachePath(WebViewHelper.getUgcMediaCacheDir(app, cache).getPath());
        addCachePath(WebViewHelper.getNamedCacheDirIn(app, "metab-cache", cache).getPath());
        File cacheDir = app.getCacheDir();
        // Concatenating a File uses its path, so these entries are subdirectory paths of the
        // internal cache dir.
        addCachePath(cacheDir + "/WebView");
        addCachePath(cacheDir + "/tbcache");
        addCachePath(cacheDir + "/music");
        addCachePath(cacheDir + "/upload");
    }


    public static void addCachePath(String absolutePath) {
        sCachePaths.add(absolutePath);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // the application is only attached once the service has been created
        collectCachePaths(getApplication());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }

        if (intent == null) return START_NOT_STICKY;

        // A missing start_flag counts as false and stops the service.
        boolean restart = intent.getBooleanExtra("start_flag", false);
        if (restart) {
            startCleanTimer();
            sCleaning = true;
        } else {
            stopCleanTimer();
            sCleaning = false;
        }

        // If the process is killed, the system restarts the service with the last intent, so a
        // pending clean is scheduled again.
        return START_REDELIVER_INTENT;
    }

    private void startCleanTimer() {
        // Cancelling the old timer keeps at most one clean pending when start commands repeat.
        if (cleanTimer != null) {
            cleanTimer.cancel();
        }

        cleanTimer = new Timer("clean_cache_timer", true);
        // Runs once after 60 * 1000 ms, that is 60 s, on a daemon thread. The event is sent in
        // finally, so it goes out with result false when the lookup or the clean throws.
        cleanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                boolean result = false;
                sCleaning = false;
                //clean cache files
                try {
                    CacheManager cacheManager = ServiceManager.getServiceOrNull(CacheManager.class);
                    result = cacheManager.isClearable(getApplicationContext());

                } catch (Exception exp) {
                    ThrowableReporter.reportThrowable(exp);
                } finally {
                    StatisticSender.send(CacheCleanService.this,
                            new AppEvents.CacheCleanEvent(
                                    "Custom Service",
                                    "Clean End",
                                    result));
                }
            }
        }, 60 * 1000);
    }

    private void stopCleanTimer() {
        if (cleanTimer != null) {
            cleanTimer.cancel();
            cleanTimer = null;
        }
        // stopSelf runs even when no timer was pending.
        stopSelf();
    }
}
