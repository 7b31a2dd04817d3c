/*
 * Reports the app's first activation once per install. On an IO thread it checks a private
 * preference flag, builds an event holding the channel, Android ID and AppLog service id, and
 * stores the flag. It then sends the event on the main thread. A static guard stops repeated calls
 * in one process from starting a second check, and only a failed channel lookup clears it so that
 * a later call can retry.
 */
package com.ss.android.application.app.activation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ss.android.application.app.event.AppEvents;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.utils.app.ActivityUtils;

import rx.Observable;
import rx.Subscriber;

public class AppActiveReporter {
    /**
     * Set when a run starts and cleared only in onError. After a run that sends or finds the flag
     * already set, every later call in this process returns at once.
     */
    static boolean reportingActive;
    public static void reportActive(final Context app) {
        if (reportingActive) {
            return;
        }
        reportingActive = true;
        // The background lambda and the subscriber keep only the application context, so they hold
        // no reference to the passed context, such as an Activity.
        final Context appContext = app.getApplicationContext();
        Observable.create((Observable.OnSubscribe<AppEvents.AppFirstActiveEvent>) observer -> {
            observer.onStart();
            Context context = appContext;
            SharedPreferences appActiveSharePre = context.getSharedPreferences("app_active", Context.MODE_PRIVATE);

            // Already reported on an earlier launch: emits null so that onNext sends nothing, then
            // completes normally and leaves reportingActive set.
            if (appActiveSharePre.getBoolean("app_active_reported", false)) {
                observer.onNext(null);
                observer.onCompleted();
                return;
            }

            String channel = getChannel(context);
            // A null or empty channel fails the run before the flag is written. onError then
            // clears reportingActive, so a later reportActive call tries again.
            if (TextUtils.isEmpty(channel)) {
                observer.onError(new RuntimeException("get channel error"));
                return;
            }
            AppEvents.AppFirstActiveEvent event = new AppEvents.AppFirstActiveEvent();
            event.channel = channel;
            event.androidId = ActivityUtils.getAndroidId(context);
            event.googleAdId = AppLog.getServiceId();
            // The flag is stored before the event reaches onNext, so later launches take the early
            // return above whether or not sending succeeds.
            appActiveSharePre.edit().putBoolean("app_active_reported", true).apply();
            observer.onNext(event);
            observer.onCompleted();
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<AppEvents.AppFirstActiveEvent>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                reportingActive = false;
            }

            @Override
            public void onNext(AppEvents.AppFirstActiveEvent appFirstActiveEvent) {
                if (appFirstActiveEvent != null) {
                    StatisticSender.sendEvent(appContext, appFirstActiveEvent);
                }
            }
        });
    }

    /**
     * Runs on the IO thread inside reportActive. An empty result there turns the whole run into an
     * error.
     */
    static String getChannel(Context context) {
        com.ss.android.usergrowth.UserGrowth.setMode(0);
        return com.ss.android.usergrowth.UserGrowth.getChannel(context);
    }
}
