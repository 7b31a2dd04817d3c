/*
 * Fetches tab tips from the network and feeds them to tab 0's red dot. fetchTabTips throttles
 * requests with a saved timestamp. It then subscribes to an observable that makes the JSON request
 * on a background scheduler and emits the parsed NotificationCount only for a success response. On
 * the main thread, the result updates the red-dot value, goes to TabChannelManager for channel 0,
 * and posts a badge event when a forum count is present. It is stored as the last notification on
 * a background handler when it differs.
 */
package com.ss.android.application.app.mainpage.reddot;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.featureflags.ApiResponse;
import com.ss.android.application.app.mainpage.tabtip.TabChannelManager;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.article.notification.NotificationCount;
import com.ss.android.application.article.notification.service.NotificationRegistry;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.uilib.event.BadgeEvent;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.string.StringUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class TabTipsFetcher {
    public static void fetchTabTips(boolean isFetchTop, Context context) {
        // The application context is captured for the later main-thread callback, so the
        // subscription keeps no reference to the caller's context.
        final Context appContext = context.getApplicationContext();

        long nowTime = System.currentTimeMillis();
        //Too Frequent request
        if (!isFetchTop && nowTime
            - AppData.getInstance().tipsFetchTime.get() < AppData.getInstance()
            .getTipsFetchIntervalSeconds() * 1000L) {
            // Unless isFetchTop is set, returns when less than the interval has passed. For
            // example, with a 300-second interval and a fetch 120000 ms ago, 120000 < 300000 skips
            // the request.
            return;
        }
        // The timestamp is saved before the request, so a failed or empty response still counts
        // toward the throttle.
        AppData.getInstance().tipsFetchTime.set(nowTime);
        AppData.getInstance().tipsFetchTime.save(context);
        TabTipsFetcher.createTipsObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<NotificationCount>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(NotificationCount tips) {
                    handleTips(tips);
                }

                /**
                 * Updates the red dot of tab 0, publishes the tips and stores them when they changed.
                 */
                public void handleTips(NotificationCount tips) {
                    // Runs on the main thread because of observeOn, which LiveData.setValue inside
                    // updateValue requires. When mUpdateCount differs from tab 0's value, tab 0's
                    // viewed flags are also cleared.
                    RedDotManagerRegistry.getInstance()
                        .updateValue(appContext, 0, tips.mUpdateCount);
                    applyTips(tips);
                    if (!TextUtils.isEmpty(tips.mForumUpdateCount)) {
                        EventBus.getDefault().post(new BadgeEvent(10, true, "."));
                    }
                    // The stored copy is compared and written off the main thread. Only
                    // mUpdateCount and tpoinitAmount are compared, so changes in other fields
                    // alone do not replace it.
                    ThreadPools2.getBackgroundHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            AppLocalSettings appLocalSettings = AppLocalSettings.getInstance();
                            NotificationCount last = appLocalSettings.getLastNotification();
                            if (last == null || !StringUtils.equal(last.mUpdateCount, tips.mUpdateCount)
                                || !StringUtils.equal(last.tpoinitAmount,
                                tips.tpoinitAmount)) {
                                appLocalSettings
                                    .setLastNotification(tips);
                            }
                        }
                    });
                }

            });
    }

    private static Observable<NotificationCount> createTipsObservable() {
        // Subscribing runs fetchTips on the background scheduler set by subscribeOn, so the
        // synchronous network call stays off the caller's thread.
        return Observable.create(new Observable.OnSubscribe<NotificationCount>() {
            @Override
            public void call(Subscriber<? super NotificationCount> subscriber) {
                fetchTips(subscriber);
            }

            public void fetchTips(Subscriber<? super NotificationCount> observer) {
                // If fetchByJson throws, response stays null. Gson returns null for a null string,
                // and the check below then only completes the stream.
                String response = null;
                try {
                    response = ServiceManager.getServiceOrNull(NetClient.class).fetchByJson(
                        NotificationRegistry.getInstance().getExtras());
                } catch (Exception ignored) {
                }
                ApiResponse<NotificationCount> apiResponse = GsonProvider.getGson().fromJson(response,
                    new TypeToken<ApiResponse<NotificationCount>>() {
                    }.getType());
                // Requires the message to be exactly "success" and the data to be non-null.
                // Otherwise only onCompleted is sent, and handleTips never runs.
                if (apiResponse != null && "success".equals(
                    apiResponse.message) &&
                    apiResponse.getData() != null) {
                    observer.onNext(apiResponse.getData());
                }
                observer.onCompleted();
            }

        }).subscribeOn(ThreadPools2.getBackgroundScheduler());
    }

    /**
     * Package-visible. Publishes tips to TabChannelManager under channel 0, the same id as the tab
     * whose red dot they update.
     */
    static void applyTips(NotificationCount tips) {
        TabChannelManager.getInstance().publish(0, tips);
    }
}
