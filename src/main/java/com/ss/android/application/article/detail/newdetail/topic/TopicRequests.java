/*
 * Wraps three topic network actions as RxJava observables: loading a topic group, following or
 * unfollowing a topic, and casting a vote. Each method builds an OnSubscribe that makes a blocking
 * request, parses the reply and emits either one value or an error. It pairs that with an Observer
 * that turns onNext and onError into calls on the caller's callback interface. Every chain runs
 * its work on the background pool and observes on the Android main thread, so callbacks always
 * arrive on the main thread. The subscription starts at once and is not returned, so callers get
 * no handle to cancel it.
 */
package com.ss.android.application.article.detail.newdetail.topic;

import android.widget.Toast;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.featureflags.ApiResponse;
import com.ss.android.application.app.topic.service.TopicApiCall;
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicGroupEntity;
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicStatus;
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteEntity;
import com.ss.android.common.util.DurationFormatter;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.GsonProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class TopicRequests {

    /**
     * Failures of any kind are reported through onNotFollowed, so this callback cannot tell an
     * error from a real not-followed status.
     */
    public interface FollowCallback {
        void onFollowed();

        void onNotFollowed();
    }

    public interface LoadCallback {
        void onFailure();

        void onLoaded(TopicGroupEntity topicGroupEntity);
    }

    /**
     * onStart runs synchronously on the caller's thread before the request starts; onSuccess and
     * onFailure run later on the main thread.
     */
    public interface VoteCallback {
        void onStart();

        void onSuccess(TopicVoteEntity topicVoteEntity);

        void onFailure(String error);
    }

    /**
     * The callback may be null; a null callback just drops the result. The label is stored as the
     * entity's source, not sent to the server.
     */
    public static void fetchTopic(final long forumId, final String label, final LoadCallback callback) {
        Observable.OnSubscribe<TopicGroupEntity> fetchObservable = new Observable.OnSubscribe<TopicGroupEntity>() {
            @Override
            public void call(Subscriber<? super TopicGroupEntity> subscriber) {
                Map<String, Object> params = new HashMap();
                params.put("forum_id", Long.valueOf(forumId));
                try {
                    // Any exception from the service lookup, the request or the parsing is caught
                    // below and becomes onError.
                    String s = ServiceManager.getServiceOrNull(TopicApiCall.class).fetchByParams(params);
                    TopicGroupEntity topicGroupEntity = new TopicGroupEntity();
                    topicGroupEntity.setSource(label);
                    // A reply that the parser rejects is treated as an error with the message
                    // "response data error".
                    if (!TopicJsonParser.fillTopicFromJson(topicGroupEntity, s)) {
                        subscriber.onError(new Throwable("response data error"));
                        return;
                    }
                    subscriber.onNext(topicGroupEntity);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        };
        Observer<TopicGroupEntity> fetchSubscriber = new Observer<TopicGroupEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Only in debug mode is the error message shown as a long toast; release builds
                // fail silently apart from the callback.
                if (DurationFormatter.isDebugMode()) {
                    ToastUtils.show(e.getMessage(), Toast.LENGTH_LONG);
                }
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onNext(TopicGroupEntity topicGroupEntity) {
                deliver(topicGroupEntity);
            }

            public void deliver(TopicGroupEntity topicGroupEntity) {
                if (callback != null) {
                    callback.onLoaded(topicGroupEntity);
                }
            }
        };
        Observable.create(fetchObservable).subscribeOn(ThreadPools2.backgroundScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(fetchSubscriber);
    }

    /**
     * The forum id is sent as a String here, whereas fetchTopic sends it as a Long under the same
     * key.
     */
    public static void followTopic(final long forumId, final boolean follow, final FollowCallback callback) {
        Observable.OnSubscribe<TopicStatus> followThread = new Observable.OnSubscribe<TopicStatus>() {
            @Override
            public void call(Subscriber<? super TopicStatus> subscriber) {
                Map<String, Object> map = new HashMap();
                map.put("forum_id", String.valueOf(forumId));
                try {
                    String response;
                    if (follow) {
                        response = ServiceManager.getServiceOrNull(TopicApiCall.class).followTopic(map);
                    } else {
                        response = ServiceManager.getServiceOrNull(TopicApiCall.class).unfollowTopic(map);
                    }
                    // The anonymous TypeToken subclass keeps the generic TopicStatus type, so Gson
                    // can fill data with a TopicStatus rather than a raw map.
                    ApiResponse<TopicStatus> apiResp = (ApiResponse) GsonProvider.getGson().fromJson(response, new TypeToken<ApiResponse<TopicStatus>>() {
                    }.getType());
                    // Only a non-null, successful reply that carries data is emitted. Anything
                    // else falls through to the generic "error" below.
                    if (apiResp != null && apiResp.data != null && apiResp.isSuccess()) {
                        subscriber.onNext(apiResp.data);
                        subscriber.onCompleted();
                        return;
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                    return;
                }
                subscriber.onError(new Throwable("error"));
            }
        };
        Observer<TopicStatus> followObserver = new Observer<TopicStatus>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The callback is used without a null check, so callers must pass a non-null one.
                callback.onNotFollowed();
            }

            @Override
            public void onNext(TopicStatus topicStatus) {
                deliver(topicStatus);
            }

            // Status 1 means followed, 0 means not followed; other values are ignored.
            public void deliver(TopicStatus topicStatus) {
                if (topicStatus.status == 1) {
                    callback.onFollowed();
                } else if (topicStatus.status == 0) {
                    callback.onNotFollowed();
                }
            }
        };
        Observable.create(followThread).subscribeOn(ThreadPools2.backgroundScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(followObserver);
    }

    /**
     * A null callback is reported and the method returns before any request, so the later null
     * checks in the observer never find null.
     */
    public static void voteTopic(final long voteId, final int actionType, final List<Long> optionIds, final VoteCallback callback) {
        if (callback == null) {
            ThrowableReporter.reportThrowable(new Throwable("Callback is Null"));
            return;
        }
        // onStart fires before subscription, so a UI can show progress even though the request has
        // not yet left the background queue.
        callback.onStart();
        Observable.OnSubscribe<TopicVoteEntity> voteThread = new Observable.OnSubscribe<TopicVoteEntity>() {
            @Override
            public void call(Subscriber<? super TopicVoteEntity> subscriber) {
                try {
                    JSONObject voteParams = new JSONObject();
                    // A JSONException is only reported; the request is still sent with whatever
                    // fields were added before it.
                    try {
                        voteParams.put("action_type", actionType);
                        voteParams.put("vote_id", voteId);
                        JSONArray arr = new JSONArray();
                        // Each option id is written as a long. For example, ids 3 and 7 give
                        // "option_ids":[3,7], and a null list throws an exception that the outer
                        // catch turns into onError.
                        for (Long sel : optionIds) {
                            arr.put(sel.longValue());
                        }
                        voteParams.put("option_ids", arr);
                    } catch (JSONException e1) {
                        ThrowableReporter.reportThrowable(e1);
                    }
                    // The endpoint path is "/api/" plus the configured API version plus
                    // "/vote/do". The parameters travel as one JSON string handed to getWithQuery.
                    String response = ServiceManager.getServiceOrNull(HttpClient.class).getWithQuery(HostConfig.buildIUrl("/api/" + HostConfig.apiVersion + "/vote/do"), voteParams.toString());
                    ApiResponse<TopicVoteEntity> apiResp = (ApiResponse) GsonProvider.getGson().fromJson(response, new TypeToken<ApiResponse<TopicVoteEntity>>() {
                    }.getType());
                    if (apiResp == null || apiResp.data == null || !apiResp.isSuccess()) {
                        subscriber.onError(new Exception("Vote Response is not successful!"));
                        // The raw response text goes into the report so the unexpected reply can
                        // be inspected; the subscriber has already been told of the failure.
                        ThrowableReporter.reportThrowable(new RuntimeException("Take it Easy! Awesome response from topic/vote api:" + response));
                        return;
                    }
                    subscriber.onNext(apiResp.data);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                    // This throwable is reported here and again by the observer's onError, so one
                    // failure produces two reports.
                    ThrowableReporter.reportThrowable(e);
                }
            }
        };
        Observer<TopicVoteEntity> subscriberx = new Observer<TopicVoteEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    // e.toString() gives the exception class name followed by its message, for
                    // example "java.lang.Exception: Vote Response is not successful!".
                    callback.onFailure(e.toString());
                    ThrowableReporter.reportThrowable(e);
                    return;
                }
                ThrowableReporter.reportThrowable(new Throwable("Callback is Null"));
            }

            @Override
            public void onNext(TopicVoteEntity topicVoteEntity) {
                deliver(topicVoteEntity);
            }

            public void deliver(TopicVoteEntity topicVoteEntity) {
                if (callback != null) {
                    callback.onSuccess(topicVoteEntity);
                } else {
                    ThrowableReporter.reportThrowable(new Throwable("Callback is Null"));
                }
            }
        };
        Observable.create(voteThread).subscribeOn(ThreadPools2.backgroundScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriberx);
    }
}
