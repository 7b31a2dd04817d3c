/*
 * Requests a server-side local push on a schedule and shows the returned message as a
 * notification. execute gates on enable flags, a shared running flag and the remaining wait from
 * getInterval. When a pull is due it sends last-activity timestamps through NetClient on an IO
 * thread and stores the returned next duration and show flag in JobModel. On the main thread it
 * hands the message to MessageHandler. Both success and failure reschedule through
 * LocalPullJobService and report a request event, and subclasses receive onNext, onCompleted and
 * onError callbacks.
 */
package com.jalnelin.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.app.AppConfigService;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient;
import com.bytedance.i18n.business.framework.push.service.LocalPullJobService;
import com.bytedance.i18n.business.framework.push.service.PushEnableService;
import com.bytedance.i18n.business.framework.push.service.PushHandlerService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.jalnelin.job.JobModel;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.notify.MessageHandler;
import com.ss.android.application.app.notify.statistic.PushEvents;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.threadpool.ThreadPoolSchedulers;
import com.ss.android.utils.TypeUtils;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public abstract class LocalPullTask {
    /**
     * Error labels for the request event, chosen in sendRequestEvent by exception type.
     */
    private static final String ERROR_API_POST = "api_post_error";
    private static final String ERROR_API_RESULT = "api_result_error";
    private static final String ERROR_OTHERS = "other_error";
    /**
     * Names of request parameters and response fields; the parsing below uses matching string
     * literals for the response fields.
     */
    private static final String KEY_CLIENT_TIME = "client_time";
    private static final String KEY_DATA = "data";
    private static final String KEY_ENABLE_SHOW = "enable_show";
    private static final String KEY_LAST_ACTIVE_TIME = "last_active_time";
    private static final String KEY_LAST_LOCAL_PUSH_RECEIVE_TIME = "last_local_push_receive_time";
    private static final String KEY_LAST_PULL_TIME = "last_pull_time";
    private static final String KEY_LAST_PUSH_RECEIVE_TIME = "last_push_receive_time";
    private static final String KEY_LOCAL_CURRENT_TIME = "current_time";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_NEXT_SCHEDULE_DURATION = "next_schedule_duration";
    private static final String KEY_PAYLOAD_TYPE = "payload_type";
    private static final String KEY_RETRY_TIMES = "retry_times";
    private static final String KEY_SERVER_TIME = "server_time";
    /**
     * Set by execute just before a request starts and cleared in the subscriber's onCompleted and
     * onError; while it is set, further execute calls complete at once without sending a request.
     */
    public static volatile boolean isTaskRunning;

    /**
     * Carries one parsed response plus the request timestamps in seconds from the IO thread to the
     * main-thread subscriber, and from there into the request event.
     */
    static class LocalPushMessage {
        public int badgeNumber;
        public long clientTime;
        public int enableShow;
        public long lastActiveTime;
        public long lastLocalPushReceiveTime;
        public long lastPullTime;
        public long lastPushReceiveTime;
        public String message;
        public long nextInterval;
        public String payloadType;
        public int retryTimes;
        public long serverTime;
    }

    /**
     * Marks a response that arrived but was rejected (empty body, error message or missing data),
     * which sendRequestEvent reports as api_result_error.
     */
    static class LocalPushException extends Exception {
        public LocalPushException(String message) {
            super(message);
        }
    }

    /**
     * Called from the main-thread subscriber, and also directly on the caller's thread when
     * execute returns early because a run is active or the pull is not yet due.
     */
    public abstract void onCompleted();

    public abstract void onError(Throwable th);

    public abstract void onNext(String message);

    public void execute(final Context context) {
        // A null context or disabled local push returns without calling any callback or
        // rescheduling.
        if (context == null) {
            return;
        }
        if (!isEnableToLocalPush()) {
            return;
        }
        if (isTaskRunning) {
            onCompleted();
            return;
        }
        // Not due yet: only reschedule
        if (getInterval() > 0) {
            ServiceManager.getServiceOrNull(LocalPullJobService.class).scheduleLocalPullTask();
            onCompleted();
            return;
        }
        // The flag goes up before the Observable is built; the subscriber's onCompleted and
        // onError clear it again.
        isTaskRunning = true;
        Observable.create(new Observable.OnSubscribe<LocalPushMessage>() {
            @Override
            public void call(Subscriber<? super LocalPushMessage> subscriber) {
                try {
                    HashMap hashMap = new HashMap();
                    JobModel instance = JobModel.getInstance();
                    SharedPreferences sharedPreferences = BaseApplication.getInstance().getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                    long activeTime = sharedPreferences.getLong("key_active_time", 0);
                    long enterForegroundTime = sharedPreferences.getLong("key_enter_foreground_time", 0);
                    // Last activity is the later of the two stored times; for example active 1,000
                    // and foreground 2,500 gives 2,500.
                    long lastActiveTime = enterForegroundTime < activeTime ? activeTime : enterForegroundTime;
                    long longValue = instance.mLastPushReceiveTime.getValue();
                    long longValue2 = instance.mLastLocalPullTime.getValue();
                    long longValue3 = instance.mLastLocalPushReceiveTime.getValue();
                    // All timestamps are sent as whole seconds, truncated; for example 5,999 ms
                    // becomes 5 s.
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(lastActiveTime);
                    long seconds2 = TimeUnit.MILLISECONDS.toSeconds(longValue);
                    long seconds3 = TimeUnit.MILLISECONDS.toSeconds(longValue2);
                    long seconds4 = TimeUnit.MILLISECONDS.toSeconds(longValue3);
                    long seconds5 = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
                    hashMap.put(LocalPullTask.KEY_LAST_ACTIVE_TIME, seconds);
                    hashMap.put(LocalPullTask.KEY_LAST_PUSH_RECEIVE_TIME, seconds2);
                    hashMap.put(LocalPullTask.KEY_LAST_PULL_TIME, seconds3);
                    hashMap.put(LocalPullTask.KEY_LAST_LOCAL_PUSH_RECEIVE_TIME, seconds4);
                    hashMap.put(LocalPullTask.KEY_CLIENT_TIME, seconds5);
                    // The extra current_time parameter is added only when debug mode and the debug
                    // feature flag are both on.
                    if (ServiceManager.getServiceOrNull(AppConfigService.class).isDebugMode() && ServiceManager.getServiceOrNull(FeatureFlags.class).isDebugEnabled()) {
                        hashMap.put(LocalPullTask.KEY_LOCAL_CURRENT_TIME, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
                    }
                    // The pull time is stored before the request, so a failed or empty response
                    // still counts as the last pull for getInterval.
                    instance.mLastLocalPullTime.setValue(Long.valueOf(System.currentTimeMillis()));
                    // putParams is called synchronously on this IO thread with the map, and its
                    // string result is parsed as the response.
                    String putParams = ServiceManager.getServiceOrNull(NetClient.class).putParams(hashMap);
                    long defaultDuration = JobModel.DEFAULT_NEXT_LOCAL_PULL_DURATION;
                    LocalPushMessage localPushMessage = new LocalPushMessage();
                    if (TextUtils.isEmpty(putParams)) {
                        throw new LocalPushException("Empty Response");
                    }
                    JSONObject jSONObject = new JSONObject(putParams);
                    // A top-level message of "error" is rejected; otherwise a data object is
                    // required.
                    if (!"error".equals(jSONObject.optString("message"))) {
                        JSONObject optJSONObject = jSONObject.optJSONObject("data");
                        if (optJSONObject == null) {
                            throw new LocalPushException("Empty Data");
                        }
                        String optString = optJSONObject.optString("message");
                        int optInt = optJSONObject.optInt("retry_times");
                        try {
                            // next_schedule_duration falls back to the stored default interval and
                            // enable_show to 1; server_time is read from the top-level object, not
                            // from data, and defaults to 0.
                            long optLong = optJSONObject.optLong("next_schedule_duration", instance.mDefaultLocalPullInterval.getValue().longValue());
                            int optInt2 = optJSONObject.optInt("enable_show", 1);
                            long optInt3 = jSONObject.optInt("server_time", 0);
                            String optString2 = optJSONObject.optString("payload_type");
                            instance.mEnableShowMessage.setValue(Integer.valueOf(optInt2));
                            localPushMessage.message = optString;
                            localPushMessage.retryTimes = optInt;
                            localPushMessage.nextInterval = optLong;
                            localPushMessage.enableShow = optInt2;
                            localPushMessage.lastActiveTime = seconds;
                            localPushMessage.lastPushReceiveTime = seconds2;
                            localPushMessage.lastPullTime = seconds3;
                            localPushMessage.lastLocalPushReceiveTime = seconds4;
                            localPushMessage.clientTime = seconds5;
                            localPushMessage.serverTime = optInt3;
                            localPushMessage.payloadType = optString2;
                            try {
                                // The badge comes from message parsed as JSON, under extra.badge,
                                // defaulting to -1; if message is not JSON or has no extra object,
                                // the exception is swallowed and badgeNumber stays 0.
                                localPushMessage.badgeNumber = new JSONObject(optString).optJSONObject("extra").optInt("badge", -1);
                            } catch (Exception e) {
                            }
                            // Stored so that getInterval measures the next wait in seconds from
                            // the pull time saved above; for example 3,600 makes the next pull due
                            // 3,600,000 ms after that time.
                            instance.mNextLocalPullDuration.setValue(Long.valueOf(optLong));
                            Logger.debug("MY_TEST", "LocalPullTask nextDuration == " + optLong);
                            subscriber.onNext(localPushMessage);
                            subscriber.onCompleted();
                        } catch (Exception e2) {
                            subscriber.onError(e2);
                        }
                    } else {
                        throw new LocalPushException("Error Response");
                    }
                } catch (Exception e3) {
                    subscriber.onError(e3);
                }
            }
        }).subscribeOn(ThreadPoolSchedulers.ioScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LocalPushMessage>() {
            @Override
            public void onCompleted() {
                // Order is subclass callback, then clearing the flag, then scheduling the next
                // run; any throwable here is swallowed.
                try {
                    LocalPullTask.this.onCompleted();
                    LocalPullTask.isTaskRunning = false;
                    ServiceManager.getServiceOrNull(LocalPullJobService.class).scheduleLocalPullTask();
                } catch (Throwable th) {
                }
            }

            @Override
            public void onError(Throwable th) {
                LocalPullTask.this.onError(th);
                Logger.error("MY_TEST", "LocalPullTask onError == " + th.getMessage());
                try {
                    JobModel instance = JobModel.getInstance();
                    // After a failure JobModel receives the default retry interval and the current
                    // time, a failure event is sent, and the next run is scheduled.
                    instance.setLocalPullParams(instance.mDefaultRetryInterval.getValue(), System.currentTimeMillis());
                    LocalPullTask.sendRequestEvent(null, false, th);
                    LocalPullTask.isTaskRunning = false;
                    ServiceManager.getServiceOrNull(LocalPullJobService.class).scheduleLocalPullTask();
                } catch (Throwable th2) {
                    ThrowableReporter.reportThrowable(th2);
                }
            }

            @Override
            public void onNext(LocalPushMessage localPushMessage) {
                if (localPushMessage != null) {
                    String message = localPushMessage.message;
                    if (!TextUtils.isEmpty(message)) {
                        try {
                            // The receive time is updated for any non-empty message, even when
                            // enable_show keeps it from being shown.
                            JobModel.getInstance().mLastLocalPushReceiveTime.setValue(Long.valueOf(System.currentTimeMillis()));
                            if (localPushMessage.enableShow > 0) {
                                // The message is shown only when enable_show is positive; an
                                // exception while handling it or in the subclass's onNext is
                                // reported and does not stop the event below.
                                MessageHandler.handleMessage(context, 1, message, 5, ServiceManager.getServiceOrNull(PushHandlerService.class).getMessageCallback());
                            }
                            LocalPullTask.this.onNext(message);
                        } catch (Exception e) {
                            ThrowableReporter.reportThrowable(e);
                        }
                    }
                    // A success event is sent even when the message is empty.
                    LocalPullTask.sendRequestEvent(localPushMessage, true, null);
                }
            }
        });
    }

    public static boolean isAnotherIsRunning(long interval) {
        return isTaskRunning;
    }

    /**
     * Milliseconds left until the next local pull is due; zero or negative means it is due now.
     */
    public static long getInterval() {
        // When no first-init time is stored yet, the current time is saved as the start point, so
        // the very first pull waits the full default interval.
        JobModel jobModel = new JobModel();
        long longValue = jobModel.mLastLocalPullTime.getValue();
        long longValue2 = jobModel.mNextLocalPullDuration.getValue();
        long longValue3 = jobModel.mFirstLastPushInitTime.getValue();
        if (longValue3 <= 0) {
            longValue3 = System.currentTimeMillis();
            jobModel.mFirstLastPushInitTime.setValue(Long.valueOf(longValue3));
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Before any pull, the wait is the default interval minus the time since first init; after
        // a pull, it is the next duration minus the time since that pull, with both durations in
        // seconds. Example: a next duration of 3,600 s and a last pull 1,000,000 ms ago give
        // 3,600,000 − 1,000,000 = 2,600,000 ms left.
        long millis = longValue <= 0 ? TimeUnit.SECONDS.toMillis(jobModel.mDefaultLocalPullInterval.getValue()) - (currentTimeMillis - longValue3) : TimeUnit.SECONDS.toMillis(longValue2) - (currentTimeMillis - longValue);
        try {
            if (ServiceManager.getServiceOrNull(AppConfigService.class).isDebugMode() && ServiceManager.getServiceOrNull(FeatureFlags.class).isDebugEnabled()) {
                // In debug with the flag on, the wait is divided; for example 2,600,000 with
                // divisor 60 gives 43,333 ms. A divisor of 0 throws ArithmeticException, which is
                // caught and leaves the wait unchanged.
                millis /= (long) JobModel.getInstance().mLocalPushDebugDivisor.getValue().intValue();
            }
        } catch (Exception e) {
        }
        Logger.debug("MY_TEST", "scheduleLocalPullTask interval == " + millis);
        return millis;
    }

    /**
     * Runs execute with no-op callbacks, so the same enable, running and due checks still decide
     * whether a request is made.
     */
    public static void immediateLocalPush(final Context context) {
        try {
            Logger.info("MY_TEST", "JobSchedulerService tryLocalPullTask");
            new LocalPullTask() {
                @Override
                public void onNext(String message) {
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable th) {
                }
            }.execute(context);
        } catch (Throwable th) {
            ThrowableReporter.reportThrowable(th);
        }
    }

    /**
     * Local pull needs both the JobModel flag and push being enabled for the app.
     */
    public static boolean isEnableToLocalPush() {
        return JobModel.getInstance().mEnableLocalPull.getValue() && ServiceManager.getServiceOrNull(PushEnableService.class).isPushEnable(BaseApplication.getInstance());
    }

    public static void sendRequestEvent(LocalPushMessage localPushMessage, boolean isSuccess, Throwable th) {
        String errorMessage;
        try {
            PushEvents.LocalPushRequestEvent localPushRequestEvent = new PushEvents.LocalPushRequestEvent();
            String errorType = null;
            // A success, or a failure without a throwable, reports no error fields. Failures
            // default to api_post_error and are refined to api_result_error for LocalPushException
            // or other_error for JSONException; for example, malformed JSON in the body gives
            // other_error.
            if (isSuccess || th == null) {
                errorMessage = null;
            } else {
                errorType = ERROR_API_POST;
                if (th instanceof LocalPushException) {
                    errorType = ERROR_API_RESULT;
                }
                if (th instanceof JSONException) {
                    errorType = ERROR_OTHERS;
                }
                errorMessage = th.getMessage();
            }
            localPushRequestEvent.mErrorMessage = errorMessage;
            localPushRequestEvent.mErrorType = errorType;
            localPushRequestEvent.mIsSuccess = TypeUtils.booleanToInt(isSuccess);
            // With a parsed message all its fields are copied; on failure only the stored next
            // duration is reported.
            if (localPushMessage != null) {
                localPushRequestEvent.mNextSchedultInterval = localPushMessage.nextInterval;
                localPushRequestEvent.mEnableShow = localPushMessage.enableShow;
                localPushRequestEvent.mPayloadType = localPushMessage.payloadType;
                localPushRequestEvent.mBadgeNumber = localPushMessage.badgeNumber;
                localPushRequestEvent.mLastActiveTime = localPushMessage.lastActiveTime;
                localPushRequestEvent.mLastPushReceiveTime = localPushMessage.lastPushReceiveTime;
                localPushRequestEvent.mLastLocalPushReceiveTime = localPushMessage.lastLocalPushReceiveTime;
                localPushRequestEvent.mLastPullTime = localPushMessage.lastPullTime;
                localPushRequestEvent.mClientTime = localPushMessage.clientTime;
                localPushRequestEvent.mServerTime = localPushMessage.serverTime;
            } else {
                localPushRequestEvent.mNextSchedultInterval = JobModel.getInstance().mNextLocalPullDuration.getValue();
            }
            StatisticSender.sendEvent(BaseApplication.getInstance(), localPushRequestEvent);
        } catch (Throwable th2) {
            ThrowableReporter.reportThrowable(th2);
        }
    }

    /**
     * Reports the current local pull settings (enable flag, first interval and retry interval);
     * failures are reported, not thrown.
     */
    public static void sendStatusEvent() {
        try {
            JobModel jobModel = JobModel.getInstance();
            PushEvents.LocalPushStatusEvent localPushStatusEvent = new PushEvents.LocalPushStatusEvent();
            localPushStatusEvent.mEnable = TypeUtils.booleanToInt(jobModel.mEnableLocalPull.getValue().booleanValue());
            localPushStatusEvent.mFirstInterval = jobModel.mDefaultLocalPullInterval.getValue();
            localPushStatusEvent.mRetryInterval = jobModel.mDefaultRetryInterval.getValue();
            StatisticSender.sendEvent(BaseApplication.getInstance(), localPushStatusEvent);
        } catch (Throwable th) {
            ThrowableReporter.reportThrowable(th);
        }
    }
}
