/*
 * Resolves the playable URL of an ad video. resolveUrl returns an Observable that, on
 * subscription, sends a signed GET on a network scheduler and extracts
 * data.video_list.video_1.main_url from the JSON reply via parseMainUrl. It stores the URL on the
 * AdVideoInfo and emits it on the main thread. Elapsed time and success or failure are reported to
 * the ad local config. Null or invalid info yields an empty Observable that completes without
 * emitting.
 */
package com.ss.android.application.article.video;

import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.buzzad.BuzzAdServicesKt;
import com.ss.android.application.article.buzzad.model.AdVideoInfo;
import com.ss.android.network.threadpool.ThreadPools2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class VideoPlayInfoLoader
implements VideoAdUrlProvider {
    /**
     * The video id is appended directly after this prefix for each request.
     */
    static final String PLAY_INFO_URL_PREFIX = HostConfig.httpsVasHost + "/video/openapi/v1/?action=GetVideoPlayInfo&nobase64=true&video_id=";

    @Override
    public Observable<String> resolveUrl(final AdVideoInfo adVideoInfo) {
        if (adVideoInfo != null && adVideoInfo.isValid()) {
            return Observable.create(new Observable.OnSubscribe<String>(){

                // Runs once per subscription, so every subscriber triggers its own request.
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    try {
                        long startTime = System.currentTimeMillis();
                        String url = PLAY_INFO_URL_PREFIX + adVideoInfo.mId;
                        Map<String, String> headers = new HashMap<String, String>();
                        // The signature from AdVideoInfo is sent as the Authorization header.
                        headers.put("Authorization", adVideoInfo.getMSignature());
                        String response = ServiceManager.getServiceOrNull(HttpClient.class).getWithParams(url, headers);
                        String mainUrl = VideoPlayInfoLoader.this.parseMainUrl(response);
                        // An empty or null URL is still emitted and still reported as success;
                        // only the stored local path stays unchanged.
                        if (!TextUtils.isEmpty(mainUrl)) {
                            adVideoInfo.setLocalPath(mainUrl);
                        }
                        long elapsed = System.currentTimeMillis() - startTime;
                        BuzzAdServicesKt.getAdLocalConfig().onStateChanged(adVideoInfo.mId, elapsed, "success");
                        subscriber.onNext(mainUrl);
                        subscriber.onCompleted();
                    }
                    catch (Throwable throwable) {
                        // Any throwable, including from the service lookup, the request or the
                        // parsing, is reported with -1 as elapsed time and passed to onError.
                        BuzzAdServicesKt.getAdLocalConfig().onStateChanged(adVideoInfo.mId, -1L, "fail");
                        subscriber.onError(throwable);
                    }
                }
            }).subscribeOn(ThreadPools2.networkScheduler()).observeOn(AndroidSchedulers.mainThread());
        }
        return Observable.empty();
    }

    /**
     * Each missing level returns null, and malformed JSON also returns null. A video_1 object
     * without main_url gives the empty string from optString. For example,
     * {"data":{"video_list":{"video_1":{"main_url":"u"}}}} yields "u".
     */
    String parseMainUrl(String response) {
        try {
            JSONObject data = new JSONObject(response).optJSONObject("data");
            if (data == null) {
                return null;
            }
            JSONObject videoList = data.optJSONObject("video_list");
            if (videoList == null) {
                return null;
            }
            JSONObject video = videoList.optJSONObject("video_1");
            if (video == null) {
                return null;
            }
            return video.optString("main_url");
        }
        catch (JSONException jsonException) {
            return null;
        }
    }

}
