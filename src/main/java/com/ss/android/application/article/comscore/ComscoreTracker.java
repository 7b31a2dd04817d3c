/*
 * Fires a comScore tracking request for an article. When the article has a tracking URL and the
 * network is available, it fetches that URL once on a background scheduler, ignores the response
 * body, and logs and reports any failure.
 */
package com.ss.android.application.article.comscore;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.article.Article;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.kit.Logger;

import rx.Observable;
import rx.Subscriber;

public class ComscoreTracker {

    private static final String TAG = "comscore_tag";

    public static boolean trackComscore(Article article, Context context) {
        Logger.debug(TAG, "try track comscore");

        // Any missing piece (a null article, an empty URL, a null context or no network) skips the
        // request and returns false.
        if (article != null
                && !TextUtils.isEmpty(article.comScoreTrackUrl)
                && context != null
                && NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            // Copied into a final local so the background code uses the URL as it is at this
            // moment.
            final String trackUrl = article.comScoreTrackUrl;
            // subscribeOn moves the fetch off the calling thread, so this method returns before
            // the request finishes.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    try {
                        subscriber.onNext(ServiceManager.getServiceOrNull(HttpClient.class).fetchByUrl(trackUrl));
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(ThreadPools2.getScheduler()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    Logger.error(TAG, "", throwable);
                    // Reporting is wrapped too, so a failure there is only logged and never
                    // escapes the error callback.
                    try {
                        ErrorReporter.logError(throwable);
                    } catch (Exception e) {
                        Logger.error(TAG, "", e);
                    }
                }

                @Override
                public void onNext(String result) {
                }
            });
            // True means the request was scheduled, not that it succeeded.
            return true;
        }

        return false;
    }

}
