/*
 * Reports app-activity statistics and notifies listeners after each report. sendAppActiveEvent is
 * throttled by the last send time kept in JobModel. When enough time has passed, it initializes
 * logging and state services and fills an app_current_active event from JobModel wake and launch
 * counters plus push and network settings. It then sends the event, triggers a screen-light
 * report, clears JobModel's active-event parameters and calls refresh() on every registered
 * listener. markAppLaunchTime and markAppLaunched store the launch time and launch counter that
 * later reports read, and sendLaunchTechEvent sends a launch_tech event with no throttle.
 */
package com.jalnelin.event;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientConfig;
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticService;
import com.bytedance.i18n.business.framework.push.service.PushActiveNotifier;
import com.bytedance.i18n.business.framework.push.service.PushService;
import com.bytedance.i18n.business.framework.push.service.Refreshable;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.jalnelin.job.JobModel;
import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.commons.dynamic.installer.DynamicInstaller;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.utils.UtilsKt;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AppActiveEventSender implements PushActiveNotifier {

    private static final String TAG = "AppActiveEventSender";
    private static final String TEST_TAG = "MY_TEST";

    /**
     * Listeners refreshed after each active-event report. Duplicates are allowed, so a listener
     * registered twice is refreshed twice, and the plain ArrayList has no synchronization.
     */
    public List<Refreshable> sListeners = new ArrayList<>();

    @Override
    public void registerListener(Refreshable listener) {
        if (listener == null) {
            return;
        }
        sListeners.add(listener);
    }

    public void unregisterListener(Refreshable listener) {
        if (listener == null) {
            return;
        }
        // remove drops only the first matching entry, so a listener added twice needs two
        // unregister calls.
        sListeners.remove(listener);
    }

    /**
     * 派发事件
     */
    private void dispatchEventSend() {
        // A listener's refresh() must not register or unregister listeners, since changing the
        // ArrayList during this for-each throws ConcurrentModificationException.
        for (Refreshable listener : sListeners) {
            listener.refresh();
        }
    }

    @Override
    public void sendAppActiveEvent(Context context, String source) {
        // The -1 wake count replaces the counter that matches a GCM, alarm or sync-adapter source,
        // so "From GCM" through this overload reports gcm_wake_times as -1.
        sendAppActiveEvent(context, source, -1);
    }

    @Override
    public void sendAppActiveEvent(Context context, String source, int mGcmWakeTimes) {
        // An empty or null source sends nothing and leaves JobModel and listeners untouched.
        if (TextUtils.isEmpty(source)) {
            return;
        }
        JobModel jobModel = JobModel.getInstance();
        long curr_time = System.currentTimeMillis();
        // A null context or a throttled call skips everything below, including the clear and the
        // listener refresh.
        if (context != null && curr_time > 0 && isReadyToSend(curr_time, jobModel.mLastActiveEventSendTime.getValue())) {
            try {
                // 上报启动事件前初始化下
                AppLog.init(context);
                // Each getServiceOrNull result is dereferenced directly; a null service throws
                // into the catch below, so the event is not sent, but the clear and refresh after
                // the try still run.
                ServiceManager.getServiceOrNull(AppStateManager.class).onResume(context);
                ServiceManager.getServiceOrNull(StatisticService.class).init(context);
                AppCurrActiveEventV3 appCurrActiveEv = new AppCurrActiveEventV3();
                // Source strings outside the known five map to null, so wake_up_source is reported
                // as null for them.
                appCurrActiveEv.mSource = appCurrActiveEv.mapSourceValue(source);
                appCurrActiveEv.mGcmWakeTimes = jobModel.mGcmEventWakeTimes.getValue();
                appCurrActiveEv.mAlarmWakeTimes = jobModel.mAlarmEventWakeTimes.getValue();
                appCurrActiveEv.mSyncAdapterWakeTimes = jobModel.mSyncEventWakeTimes.getValue();
                appCurrActiveEv.mAppNotifyStatus = UtilsKt.booleanToInt(ServiceManager.getServiceOrNull(PushService.class).isAppPushEnable());
                appCurrActiveEv.mSysNotifyStatus = UtilsKt.booleanToInt(ServiceManager.getServiceOrNull(PushService.class).isSystemPushEnable(BaseApplication.getInstance()));
                appCurrActiveEv.mNetSdkType = ServiceManager.getServiceOrNull(NetClientConfig.class).getNetSdkType();
                appCurrActiveEv.mInstallDynamicModules = DynamicInstaller.getInstalledFeatures().toString();
                appCurrActiveEv.mLaunchTimes = jobModel.mLaunchTimes.getValue();
                appCurrActiveEv.mCronetAvailAble = UtilsKt.booleanToInt(ServiceManager.getServiceOrNull(NetClientConfig.class).isCronetAvailable());
                appCurrActiveEv.mSettingEnableTTNet = UtilsKt.booleanToInt(ServiceManager.getServiceOrNull(NetClientConfig.class).isTTNetEnabled());
                // The passed count overrides only the JobModel counter that matches the source;
                // for "From App Launch" or "From Others" all three stored counters are reported
                // unchanged.
                if ("From GCM".equals(source)) {
                    appCurrActiveEv.mGcmWakeTimes = mGcmWakeTimes;
                } else if ("From AlarmManager".equals(source)) {
                    appCurrActiveEv.mAlarmWakeTimes = mGcmWakeTimes;
                } else if ("From Sync Adapter".equals(source)) {
                    appCurrActiveEv.mSyncAdapterWakeTimes = mGcmWakeTimes;
                }
                // Milliseconds since the launch time stored by markAppLaunchTime, e.g. a launch at
                // 5000 and now 65000 give 60000.
                appCurrActiveEv.mActiveDuration = curr_time - jobModel.mLastAppActiveTime.getValue();
                StatisticSender.getInstance();
                StatisticSender.sendEvent(context, appCurrActiveEv);
                // Receives the application context and queues its own report on a thread pool, so
                // it does not block this send.
                ScreenStateEventHelper.sendScreenLightEvent(context.getApplicationContext());
                Logger.debug(TEST_TAG, "sendAppActiveEvent success");
            } catch (Throwable e) {
                ThrowableReporter.reportThrowable(e);
            }
            // Runs outside the try, so the clear and the listener refresh happen after a failed
            // send as well as a successful one.
            jobModel.clearActiveEventParams(curr_time);
            dispatchEventSend();
        }
    }

    @Override
    public void markAppLaunchTime(long launchTime) {
        // Non-positive times are ignored, keeping the previous launch time for the active_duration
        // calculation.
        if (launchTime > 0) {
            JobModel.getInstance().mLastAppActiveTime.setValue(launchTime);
        }
    }

    @Override
    public void markAppLaunched() {
        JobModel instance = JobModel.getInstance();
        // The incremented count is what the next active event reports as launch_times.
        int launchtimes = instance.mLaunchTimes.getValue();
        instance.mLaunchTimes.setValue(launchtimes + 1);
    }

    @Override
    public void sendLaunchTechEvent(Context context) {
        // Unlike the active event, this is neither throttled nor wrapped in a try, so a null
        // service or failing call propagates to the caller; mClientTime is in milliseconds.
        LuanchTechEvent launchTechEvent = new LuanchTechEvent();
        launchTechEvent.mNetSdkType = ServiceManager.getServiceOrNull(NetClientConfig.class).getNetSdkType();
        launchTechEvent.mInstallDynamicModules = DynamicInstaller.getInstalledFeatures().toString();
        launchTechEvent.mCronetAvailAble = UtilsKt.booleanToInt(ServiceManager.getServiceOrNull(NetClientConfig.class).isCronetAvailable());
        launchTechEvent.mSettingEnableTTNet = UtilsKt.booleanToInt(ServiceManager.getServiceOrNull(NetClientConfig.class).isTTNetEnabled());
        launchTechEvent.mClientTime = System.currentTimeMillis();
        StatisticSender.sendEvent(context, launchTechEvent);
    }

    private static boolean isReadyToSend(long curr_time, long last_time) {
        // A non-positive last send time counts as never sent and always passes. Otherwise the gap
        // must reach the interval, e.g. last 1000000, now 1240000 and interval 240000 give a gap
        // of exactly 240000, which passes.
        return last_time <= 0 || (curr_time - last_time) >= getInterval();
    }

    /**
     * 上报时间间隔 测试
     */
    private static long getInterval() {
        // The 4-minute (240000 ms) interval applies only when both the debug flag and the
        // short-interval feature flag are on; otherwise JobModel.activeEventIntervalSeconds is
        // converted to milliseconds.
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isDebug() && ServiceManager.getServiceOrNull(FeatureFlags.class).isShortIntervalEnabled()) {
            return TimeUnit.MINUTES.toMillis(4);
        }
        return TimeUnit.SECONDS.toMillis(JobModel.activeEventIntervalSeconds);
    }

    /**
     * Serialized under the SerializedName keys; boolean settings are stored as ints through
     * UtilsKt.booleanToInt.
     */
    static class AppCurrActiveEventV3 extends StatisticEvent2 {
        @SerializedName("wake_up_source")
        public String mSource;
        @SerializedName("gcm_wake_times")
        public int mGcmWakeTimes;
        @SerializedName("alarm_wake_times")
        public int mAlarmWakeTimes;
        @SerializedName("sync_adapter_wake_times")
        public int mSyncAdapterWakeTimes;
        @SerializedName("active_duration")
        public long mActiveDuration;
        @SerializedName("app_notify_status")
        public int mAppNotifyStatus;
        // 系统推送状态总开关
        @SerializedName("sys_notify_status")
        public int mSysNotifyStatus;

        /**
         * Maps the readable wake-up source names used by callers to the snake_case values reported
         * as wake_up_source.
         */
        static Map<String, String> map = new HashMap<>();

        static {
            if (map == null) {
                map = new HashMap<>();
            }
            try {
                map.put("From App Launch", "from_app_launch");
                map.put("From GCM", "from_gcm");
                map.put("From AlarmManager", "from_alarm_manager");
                map.put("From Sync Adapter", "from_sync_adapter");
                map.put("From Others", "from_others");
            } catch (Exception ex) {
                // nothing
            }
        }

        @SerializedName("net_sdk_type")
        public int mNetSdkType;
        @SerializedName("install_dynamic_modules")
        public String mInstallDynamicModules;
        @SerializedName("launch_times")
        public int mLaunchTimes;
        @SerializedName("cronet_available")
        public int mCronetAvailAble;
        @SerializedName("setting_enable_ttnet")
        public int mSettingEnableTTNet;

        public String mapSourceValue(String source) {
            if (map != null && !TextUtils.isEmpty(source)) {
                // Returns null for any source not among the five keys, while "From AlarmManager",
                // for example, gives "from_alarm_manager".
                return map.get(source);
            }
            return null;
        }

        @Override
        public String getTagName() {
            return "app_current_active";
        }
    }

    /**
     * Carries the network and dynamic-module fields shared with the active event plus the client
     * time, under the launch_tech tag.
     */
    static class LuanchTechEvent extends StatisticEvent2 {
        @SerializedName("net_sdk_type")
        public int mNetSdkType;
        @SerializedName("install_dynamic_modules")
        public String mInstallDynamicModules;
        @SerializedName("cronet_available")
        public int mCronetAvailAble;
        @SerializedName("setting_enable_ttnet")
        public int mSettingEnableTTNet;
        @SerializedName("client_time")
        public long mClientTime;

        @Override
        public String getTagName() {
            return "launch_tech";
        }
    }
}
