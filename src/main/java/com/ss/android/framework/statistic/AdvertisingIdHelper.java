/*
 * Fetches the device's advertising ID through the Play services client in two ways.
 * collectAdvertisingId makes one blocking call and caches the result in the static fields.
 * getAdvertisingIdObservable returns an Observable that does the fetch on the background scheduler
 * and emits the ID, or "" on any failure. Both ways pass the result through saveGaid, which writes
 * it to the "applog_stats" preferences under "gaid" and gives the ad tracker the inverse of the
 * limit-ad-tracking flag. The static prefs field is read when the class loads, so
 * BaseApplication.getInstance() must already return the application by then.
 */
package com.ss.android.framework.statistic;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.i18n.business.framework.legacy.service.statistic.AdvertisingIdService;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.buzzad.BuzzAdProvider;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.app.LazyHolder;
import com.ss.android.utils.kit.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.ReplaySubject;

public class AdvertisingIdHelper implements AdvertisingIdService {
    public static final String TAG = "AdvertisingIdHelper";
    /**
     * Only collectAdvertisingId sets this; the Observable path emits the ID but never stores it
     * here.
     */
    public static String advertisingId;
    /**
     * Once true, collectAdvertisingId returns at once; it stays false after a null info or an
     * exception, so the next call tries again.
     */
    public static Boolean idCollected = false;
    private static SharedPreferences prefs = BaseApplication.getInstance().getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
    private static LazyHolder<Observable<String>> advertisingIdSubject = new LazyHolder<Observable<String>>() {
        @Override
        protected Observable<String> create() {
            return createSubject();
        }

        protected Observable<String> createSubject() {
            // Observable.create gives a cold source, so each subscriber starts its own fetch
            // rather than sharing one earlier result.
            return Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> s) {
                    // Starts empty; only a non-null info replaces it.
                    String advInfo = "";
                    try {
                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(BaseApplication.getInstance());

                        if (info != null) {
                            advInfo = info.getId();
                            Logger.log(TAG, "getAdvertisingIdOb: " + advInfo);

                            // saveGaid runs before onNext, so the preferences and the tracker are
                            // updated before any subscriber sees the ID.
                            saveGaid(advInfo, info.isLimitAdTrackingEnabled());
                            s.onNext(advInfo);
                            s.onCompleted();
                            // Returning here skips the failure emission below, so each
                            // subscription gets exactly one onNext and then completion.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.log(TAG, "getAdvertisingIdOb failed");
                    // A null info or any exception, including one thrown by saveGaid, ends here
                    // with "" and normal completion instead of onError.
                    s.onNext("");
                    s.onCompleted();
                }
            }).subscribeOn(ThreadPools2.backgroundScheduler());
        }
    };

    @Override
    public void collectAdvertisingId() {
        if (idCollected.booleanValue()) return;
        try {
            // Blocks the calling thread until the client answers.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(BaseApplication.getInstance());

            if (info != null) {
                saveGaid(info.getId(), info.isLimitAdTrackingEnabled());

                advertisingId = info.getId();
                idCollected = true;
            }
        } catch (Exception ex) { }
    }

    @Override
    public Observable<String> getAdvertisingIdObservable() {
        return advertisingIdSubject.get();
    }

    static void saveGaid(String id, Boolean isLimitAdTrackingEnabled) {
        // apply() writes to disk asynchronously, but later reads of prefs see the new value at
        // once.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("gaid", id);
        edit.apply();
        // Passes whether ad tracking is allowed on to the ad tracker
        BuzzAdProvider.INSTANCE.getAdTracker().getSettings().setAdTrackingEnabled(!isLimitAdTrackingEnabled);
    }
}
