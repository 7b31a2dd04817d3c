/*
 * Tracks when the app enters and leaves the foreground and routes named analytics events to
 * AppLog, Facebook or the legacy and network reporters. onEnterForeground opens a session by
 * stamping foregroundStartTime with elapsedRealtime and hands reportEnterForeground to a pool
 * thread. That method compares wall-clock now against lastLeaveTime and the persisted
 * key_active_time before sending active and launch events. reportLeavePage sends the stay duration
 * and resets foregroundStartTime to 0, so enter and leave alternate. trackEventAsync waits for
 * AppLog's event observable, then dispatchEvent picks backends by target and sendType.
 */
package com.ss.android.framework.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.bytedance.i18n.business.framework.legacy.service.event.LegacyEventService;
import com.bytedance.i18n.business.framework.push.service.BadgeNumberProvider;
import com.bytedance.i18n.business.framework.push.service.PushActiveNotifier;
import com.bytedance.i18n.business.framework.push.service.PushDataSource;
import com.bytedance.i18n.business.guide.service.GuideDisplayer;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.statistic.model.EventUtils.EnterLaunchEvent;
import com.ss.android.framework.statistic.model.EventUtils.LaunchLogEvent;
import com.ss.android.framework.statistic.model.AppEvents.AppActiveEvent;
import com.ss.android.framework.statistic.model.AppEvents.AppStayEvent;
import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import rx.Observer;

/**
 * 统计跟踪的具体实现
 */
public class AppStatisticsTracker {

    private static final Set<String> impressionEvents = new HashSet<>();

    static {
        impressionEvents.add("group_impression");
        impressionEvents.add("event_impression");
    }

    /**
     * 应用进入前台的时间
     */
    public static long foregroundStartTime = 0;
    /**
     * Wall-clock milliseconds of the last leave that sent a stay event; being static, it is 0
     * after a process start, and reportEnterForeground then reports unconditionally.
     */
    private static long lastLeaveTime;
    /**
     * 应用初始化相关
     */
    private static volatile boolean initialized = false;
    /**
     * Overwritten by setLaunchSource and restored to "Click App" after each foreground entry
     * consumes it.
     */
    private static String launchSource = "Click App";

    /**
     * The synchronized flag check keeps Facebook logger initialization to a single run even under
     * concurrent calls.
     */
    public static synchronized void init(Context applicationContext) {
        if (initialized) {
            return;
        }
        FacebookEventLogger.initialize(applicationContext);
        initialized = true;
    }

    /*
     * 上报用户离开页面及停留时长
     */
    public static void reportLeavePage(final Context appContext, final String mLeavePage) {
        // A value of 0 means no open session, so repeated leave calls send one stay event per
        // foreground entry.
        if (foregroundStartTime > 0) {
            lastLeaveTime = System.currentTimeMillis();
            try {
                // elapsedRealtime is monotonic, unlike the wall clock; a negative delta is clamped
                // to 0. Example: start 10000, now 25500, delta 15500, mStayTime 15.5 seconds.
                long delta = SystemClock.elapsedRealtime() - foregroundStartTime;
                delta = delta >= 0 ? delta : 0;
                AppStayEvent event = new AppStayEvent();
                event.mStayTime = delta / 1000.0d;
                event.mLeavePage = mLeavePage;
                StatisticSender.send(appContext, event);
                AppLog.getInstance(appContext).scheduleEventIndexWrite(true);
            } catch (Exception e) {
                // ignored
            }
            // Reset runs even when sending threw, so the next onEnterForeground can open a new
            // session.
            foregroundStartTime = 0;
            SharedPreferences prefs =
                    appContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // This timestamp is read back on the next foreground entry as the base for
            // mElapsedTime.
            editor.putLong("key_active_time", System.currentTimeMillis()).apply();
        }
    }

    public static void onEnterForeground(final Context ctx, final String source) {
        // Repeated calls are no-ops until reportLeavePage sets foregroundStartTime back to 0.
        if (AppStatisticsTracker.foregroundStartTime <= 0) {
            AppStatisticsTracker.foregroundStartTime = SystemClock.elapsedRealtime();
            final String previousLaunchSource = launchSource;
            ThreadPoolHelper.execute(new Runnable() {
                @Override
                public void run() {
                    reportEnterForeground(ctx, source, previousLaunchSource);
                }
            });
            launchSource = "Click App";

            // Only this lookup is null-checked; the service may be absent.
            GuideDisplayer displayer = ServiceManager.getServiceOrNull(GuideDisplayer.class);
            if (displayer != null) {
                displayer.reset();
            }
            try {
                SharedPreferences prefs = ctx.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("key_enter_foreground_time", System.currentTimeMillis()).apply();
            } catch (Exception ex) {
                Logger.debug("Amplitude", "Save enter_foreground_time Error " + ex);
            }

        }
    }

    /**
     * 进入的时候
     */
    static void reportEnterForeground(final Context appContext, final String mEnterPage,
                                      final String mAppLaunchBy) {
        long elapsedTime = 0;
        SharedPreferences startPrefs =
                appContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        long activeTime = startPrefs.getLong("key_active_time", 0);
        long now = System.currentTimeMillis();
        // Set by reportLeavePage on the main flow; read here on the pool thread.
        long leaveTime = lastLeaveTime;
        // 未记录离开或活跃时间，或离开超过间隔时才上报
        if (leaveTime == 0 || activeTime == 0
                || now - leaveTime > ServiceManager.getServiceOrNull(PushDataSource.class).getActiveInterval()) {
            if (activeTime != 0) {
                // Example: activeTime 1000000, now 1600000, elapsedTime 600000 ms, sent as 600.0
                // seconds; with no stored active time it stays 0.
                elapsedTime = System.currentTimeMillis() - activeTime;
            }
            AppActiveEvent appActiveEvent = new AppActiveEvent();
            appActiveEvent.mElapsedTime = elapsedTime / 1000.0d;
            appActiveEvent.mAppLaunchBy = mAppLaunchBy;
            appActiveEvent.mBadgeNumber = ServiceManager.getServiceOrNull(BadgeNumberProvider.class).getBadgeNumber();
            appActiveEvent.mEnterPage = mEnterPage;
            Logger.debug("PushDetail","onAppEnterForeground: " + appActiveEvent.mAppLaunchBy );
            StatisticSender.send(appContext, appActiveEvent);
            // The launch event is derived from the active event, and its launch method is copied
            // into the launch log event below.
            EnterLaunchEvent enterLaunchEvent = appActiveEvent.buildLaunchEvent(new EventParamHelper(AppStatisticsTracker.class.getName()));
            StatisticSender.send(appContext, enterLaunchEvent);
            LaunchLogEvent e = new LaunchLogEvent();
            e.setLaunchMethod(enterLaunchEvent.mLaunchMethod);
            StatisticSender.send(e);

            // 通知 push 模块应用已启动并上报启动技术事件
            ServiceManager.getServiceOrNull(PushActiveNotifier.class).markAppLaunched();
            ServiceManager.getServiceOrNull(PushActiveNotifier.class).sendLaunchTechEvent(appContext);
        }
    }

    public static synchronized void onAppPause(final Context context) {
    }

    public static void trackEventAsync(final Context context,
                                       final String target,
                                       final String eventName,
                                       final JSONObject params,
                                       final long time,
                                       final boolean ignorable,
                                       final int sendType
    ) {
        // dispatchEvent runs once per onNext emission, with the emitted JSON as appLogExtra;
        // onError is empty, so a failed creation drops the event silently.
        AppLog.createEvent(context, eventName).getObservable().subscribe((new Observer<JSONObject>() {

            public void onCompleted() {

            }

            public void onError(Throwable e) {


            }

            public void onNext(JSONObject jsonObject) {
                dispatchEvent(context, target, eventName, params, jsonObject, time, ignorable, sendType);
            }
        }));
    }

    static void dispatchEvent(final Context context,
                              final String target,
                              final String eventName,
                              final JSONObject params,
                              final JSONObject appLogExtra,
                              final long time,
                              final boolean ignorable,
                              final int sendType
    ) {
        // The two checks are independent, so target "all_category" sends to both backends.
        if (isEventForTarget("AppLog", target)) {
            logAppLogEvent(context, target, eventName, params, appLogExtra, ignorable, sendType);
        }

        if (isEventForTarget("Facebook", target)) {
            logFacebookEvent(eventName, params);
        }
    }

    /**
     * True when targetReal is "all_category" or equals targetExpected exactly; a null targetReal
     * yields false.
     */
    private static boolean isEventForTarget(String targetExpected,
                                            String targetReal) {
        if ("all_category".equals(targetReal)) {
            return true;
        }
        return targetExpected.equals(targetReal);
    }

    public static void logFacebookEvent(final String eventName, final JSONObject jo) {
        // Events with an empty name are dropped before logging.
        if (StringUtils.isEmpty(eventName)) {
            return;
        }
        Logger.debug("Amplitude", "onEvent2: onFacebookEvent " + eventName);
        FacebookEventLogger.logEvent(eventName, jo);
    }


    public static void logAppLogEvent(final Context appContext,
                                      final String target,
                                      final String eventName, final JSONObject jo,
                                      final JSONObject appLogExtra,
                                      final boolean ignorable,
                                      final int sendType
    ) {
        if (StringUtils.isEmpty(eventName)) {
            return;
        }
        Logger.debug("Amplitude", "onEvent2: onAppLogEvent " + eventName);

        // sendType values: 0 sends only a heartbeat and not the event, 1 the legacy service, 2
        // legacy service plus network reporter, 3 network reporter only; any other value sends
        // nothing.
        if (sendType == 0) {
            AppLog.sendHeartBeat();
        }
        if (sendType == 1) {
            ServiceManager.getServiceOrNull(LegacyEventService.class).sendEvent(eventName, jo);
        }

        if (sendType == 2) {
            ServiceManager.getServiceOrNull(LegacyEventService.class).sendEvent(eventName, jo);
            NetworkEventReporter.reportEvent(eventName, jo);
        }

        if (sendType == 3) {
            NetworkEventReporter.reportEvent(eventName, jo);
        }
    }

    public static void logEventByChannel(Context applicationContext, String eventName, JSONObject jo) {
        // Log channel values: 1 sends to AppLog, 2 to the legacy service, 3 to both; other values
        // send nothing.
        int dau = AppData.getInstance().getLogChannel();
        if ((dau == 3) || (dau == 1)) {
            AppLog.onMiscEvent(applicationContext, eventName, jo);
        }

        if ((dau == 3) || (dau == 2)) {
            ServiceManager.getServiceOrNull(LegacyEventService.class).logEvent(applicationContext, eventName, jo);
        }

    }

    public static void startAppLog(Context ctx) {
        // AppLog is resumed only when the legacy service's canRun returns false; otherwise it is
        // left untouched.
        if (ServiceManager.getServiceOrNull(LegacyEventService.class).canRun(ctx)) {
            return;
        }
        AppLog.onResume(ctx);

    }

    public static void stopAppLog(Context ctx) {
        // Mirrors startAppLog, pausing AppLog only when canRun returns false.
        if (ServiceManager.getServiceOrNull(LegacyEventService.class).canRun(ctx)) {
            return;
        }
        AppLog.onPause(ctx);
    }

    /**
     * Takes effect for the next onEnterForeground, which reads it once and then restores the
     * default.
     */
    public static void setLaunchSource(final String source) {
        launchSource = source;
    }
}
