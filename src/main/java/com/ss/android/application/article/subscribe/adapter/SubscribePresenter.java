/*
 * Loads and keeps the list of accounts and topics a user follows, and sends follow or unfollow
 * actions through the SubscribeManager singleton. Remote pages are fetched with a cursor and page
 * size on a network thread, parsed with Gson, stripped of entries already loaded and appended to
 * the shared items list. That list is then handed to a DataCallback on the main thread, while
 * loadFollowingList rebuilds it instead from the manager's in-memory subscriptions. The
 * constructor registers the presenter as a SubscribeListener, so unregister must be called to stop
 * subscription changes reaching the SubscribeActionListener view, which also gets onLoadStarted
 * and onLoadFinished around each load.
 */
package com.ss.android.application.article.subscribe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.featureflags.ApiResponse;
import com.ss.android.application.article.subscribe.SubscribeActionListener;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.subscribe.SubscribeApi;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.application.subscribe.model.SubscribeForum;
import com.ss.android.application.subscribe.model.SubscribeItemWrapper;
import com.ss.android.application.subscribe.model.SubscribeListResponse;
import com.ss.android.application.subscribe.model.SubscribeUserItem;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SubscribePresenter implements SubscribeListener {
    private static final String TAG = "SubscribePresenter";
    /**
     * Paging state: cursor and followingType are sent with each request and replaced from each
     * successful response, and hasMore stops further pages. Only a reload resets all three.
     */
    long cursor = 0;
    /**
     * Sent as the count parameter of each page request.
     */
    int pageSize = 20;
    boolean hasMore = true;
    int followingType = 0;

    /**
     * Rows shared by both load paths. The list is changed on a worker thread, and the same list
     * object, not a copy, is passed to callbacks.
     */
    List<Object> items = new ArrayList<Object>();
    SubscribeManager subscribeManager;

    private Context appContext;
    private EventParamHelper statisticsHelper;

    public interface DataCallback {
        void onSuccess(List<Object> items);

        void onError(Throwable throwable);
    }

    SubscribeActionListener view;

    public SubscribePresenter(Context appContext, EventParamHelper statisticsHelper,
            SubscribeActionListener view) {
        this.statisticsHelper = statisticsHelper;
        this.view = view;
        subscribeManager = SubscribeManager.getInstance();
        subscribeManager.addListener(this);

        // Only the application context is kept, so the presenter holds no reference to the
        // caller's Activity context.
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Any subscription change removes that source's row from the view, whether subscribed is true
     * or false, and then passes the view whether the manager still holds items.
     */
    @Override
    public void onSubscribeStateChanged(long sourceId, boolean subscribed) {
        view.onSourceDeleted(sourceId);
        view.onEmptyStateChanged(!subscribeManager.isItemsEmpty());
    }

    /**
     * Here the row is updated in place with the change type instead of being removed.
     */
    @Override
    public void onSubscribeChanged(long sourceId, boolean subscribed, int type) {
        view.onSourceStateChanged(sourceId, type);
        view.onEmptyStateChanged(!subscribeManager.isItemsEmpty());
    }

    public void unregister() {
        subscribeManager.removeListener(this);
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Following or unfollowing a user removes its row when the request starts and again when it
     * returns. onResult reports a result only when following, and any exception from the report or
     * the view is swallowed inside the callback.
     */
    public void follow(final boolean follow, final SubscribeSource item) {
        SubscribeManager.getInstance().subscribeSource(follow, item, new SubscribeApi.SubscribeCallback() {

            @Override
            public void onResult(boolean success, long serverTs, boolean freq) {
                try {
                    if (follow) {
                        reportFollowResult(success, false);
                    }
                    view.onSourceDeleted(item.getSourceId());
                } catch (Exception e) {

                }
            }

            // On start a short toast is shown and, when following, a failed result is recorded
            // with is_banned set to 1.
            @Override
            public void onStarted() {
                ToastUtils.show(R.string.buzz_follow_private_accout_request_toast, Toast.LENGTH_SHORT);
                view.onSourceDeleted(item.getSourceId());
                if (follow) {
                    reportFollowResult(false, true);
                }
            }
        });
    }

    public void followBuzzSource(final boolean follow, final SubscribeForum item) {
        SubscribeManager.getInstance().subscribeArticle(follow, item, new SubscribeApi.SubscribeCallback() {

            @Override
            public void onResult(boolean success, long serverTs, boolean freq) {
                try {
                    // The forum row is refreshed with type 1 whether or not success is true.
                    view.onSourceStateChanged(item.getId(), 1);
                } catch (Exception e) {

                }
            }

            @Override
            public void onStarted() {
                ToastUtils.show(R.string.buzz_follow_private_accout_request_toast, Toast.LENGTH_SHORT);
                view.onSourceStateChanged(item.getId(), 1);
            }
        });
    }

    /**
     * Loads the next page with the loading indicator; it does nothing once hasMore is false.
     */
    public void loadSubscribers(long userId, DataCallback callback) {
        loadSubscribersPage(userId, callback, false);
    }

    public void loadSubscribersPage(long userId, final DataCallback callback, boolean isReloadAll) {
        fetchSubscribers(userId, callback, isReloadAll, true);
    }

    /**
     * Returns early when no pages are left and no reload is asked for. A reload clears the paging
     * state and rows, then the request runs on the network scheduler and results arrive on the
     * main thread. Example: a reload sets cursor to 0 and empties items; if that response carries
     * hasMore false, a later call without reload returns at once.
     */
    public void fetchSubscribers(final long userId, final DataCallback callback, boolean isReloadAll, boolean addLoadingAnim) {
        if (!hasMore() && !isReloadAll) {
            return;
        }
        if (isReloadAll) {
            cursor = 0;
            followingType = 0;
            hasMore = true;
            items.clear();
        }
        if (view != null && addLoadingAnim) {
            view.onLoadStarted();
        }

        Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // The params are read when the worker runs, so they carry the cursor and
                    // followingType stored by the last successful page.
                    Map<String, Object> params = new HashMap<>();
                    params.put("user_id", userId);
                    params.put("cursor", cursor);
                    params.put("count", pageSize);
                    params.put("following_type", followingType);

                    String responseStr = ServiceManager.getServiceOrNull(NetClient.class).requestParams(params);
                    Type type = new TypeToken<ApiResponse<SubscribeListResponse>>() {
                    }.getType();
                    ApiResponse<SubscribeListResponse> response = GsonProvider.getGson().fromJson(responseStr, type);
                    // A null, unsuccessful or data-less response emits false, leaving paging state
                    // and items untouched, and the callback then receives null.
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        SubscribeListResponse listResponse = response.getData();

                        hasMore = listResponse.getHasMore();
                        cursor = listResponse.getCursor();
                        followingType = listResponse.getFollowingType();

                        // New rows that match already loaded ones are dropped before appending.
                        // excludeDuplicates returns null for an empty page, hence the null check.
                        List<Object> newItems = excludeDuplicates(items, convertToItems(listResponse.getItems()));
                        if (newItems != null) {
                            items.addAll(newItems);
                        }
                        subscriber.onNext(true);
                    } else {
                        subscriber.onNext(false);
                    }
                } catch (Exception e) {
                    // Errors reach the callback's onError, and that handler also calls
                    // onLoadFinished so the view's loading state ends on failure.
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        })
            .subscribeOn(ThreadPools2.networkScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                    if (view != null) {
                        view.onLoadFinished();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (callback != null) {
                        callback.onError(throwable);
                    }
                    if (view != null) {
                        view.onLoadFinished();
                    }
                }

                @Override
                public void onNext(Boolean isSuccess) {
                    if (callback != null) {
                        // On success the callback gets the whole accumulated list, not just the
                        // new page.
                        callback.onSuccess(isSuccess ? items : null);
                    }
                }
            });
    }

    /**
     * Turns server wrappers into adapter models and marks each one as followed, setting
     * userSubscription or hasSubscribed to 1. Wrappers of any other type, or without their
     * payload, are skipped, so the result can be an empty list; null or empty input gives null.
     */
    List<Object> convertToItems(List<SubscribeItemWrapper> wrappers) {
        if (wrappers == null || wrappers.size() == 0) {
            return null;
        }

        List<Object> tempList = new ArrayList<Object>();
        for (SubscribeItemWrapper wrapper : wrappers) {
            // Topic and tag types read getTopic; the user type reads getUser.
            if (wrapper.isTopicType() || wrapper.isTagType()) {
                SubscribeForum forum = wrapper.getTopic();
                if (forum != null) {
                    forum.setUserSubscription(1);
                    tempList.add(forum);
                }
            } else if (wrapper.isUserType()) {
                SubscribeUserItem item = wrapper.getUser();
                if (item != null) {
                    SubscribeSource source = item.toUserModel();
                    source.setHasSubscribed(1);
                    tempList.add(source);
                }
            }
        }

        return tempList;
    }

    /**
     * Rebuilds items from SubscribeManager's in-memory subscriptions on the background scheduler,
     * with no network request and no paging state involved.
     */
    public void loadFollowingList(final DataCallback callback) {
        if (view != null) {
            view.onLoadStarted();
        }
        Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Clearing first makes this a full replacement of any remotely loaded pages.
                    items.clear();
                    List<Object> tempList = new ArrayList<Object>();
                    if (subscribeManager.getSubscribedItems() != null) {
                        for (Object item : subscribeManager.getSubscribedItems()) {
                            if (item instanceof SubscribeSource) {
                                SubscribeSource source = (SubscribeSource) item;
                                // Entries without a positive id or with an empty name are dropped;
                                // forums below get the same check on getId and getName.
                                if (source.getSourceId() > 0 && !TextUtils.isEmpty(source.getSourceName())) {
                                    source.setHasSubscribed(1);
                                    tempList.add(source);
                                }
                            } else if (item instanceof SubscribeForum) {
                                SubscribeForum forum = (SubscribeForum) item;
                                if (forum.getId() > 0 && !TextUtils.isEmpty(forum.getName())) {
                                    forum.setUserSubscription(1);
                                    tempList.add(forum);
                                }
                            }
                        }
                    }

                    items.addAll(tempList);

                    // With no valid entries nothing is emitted, so the callback gets neither
                    // onSuccess nor onError and only onLoadFinished runs.
                    if (!items.isEmpty()) {
                        subscriber.onNext(true);
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        })
            .subscribeOn(ThreadPools2.backgroundScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                    if (view != null) {
                        view.onLoadFinished();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (callback != null) {
                        callback.onError(throwable);
                    }
                    if (view != null) {
                        view.onLoadFinished();
                    }
                }

                @Override
                public void onNext(Boolean isSuccess) {
                    if (callback != null) {
                        callback.onSuccess(isSuccess ? items : null);
                    }
                }
            });
    }


    /**
     * Writes the result parameters into statisticsHelper and sends them as an RtFollowResult
     * event. The same result string goes under both follow_result and result, and login_status and
     * is_banned are each 1 or 0.
     */
    void reportFollowResult(boolean success, boolean isBanning) {
        String result = (success) ? "success" : "fail";
        final boolean isLogin = AccountDataManager.getInstance().isLogin();
        final int loginStatus = isLogin ? 1 : 0;
        statisticsHelper.addParam("login_status", loginStatus);
        int isBanningInt = 0;
        if (isBanning) {
            isBanningInt = 1;
        }
        statisticsHelper.addParam("is_banned", isBanningInt);
        statisticsHelper.addParam("follow_result", result);
        statisticsHelper.addParam("result", result);
        statisticsHelper.addParam("position", "subscribe_page");
        StatisticSender.send(appContext, new BuzzEvents.RtFollowResult(statisticsHelper, true));
    }

    /**
     * Returns the items of target that are not already in source.
     * @param source items already loaded.
     * @param target newly loaded items.
     * @return null if target is empty, target itself if source is empty, else a filtered copy of target.
     */
    List<Object> excludeDuplicates(List<Object> source, List<Object> target) {
        if (target == null || target.isEmpty()) {
            return null;
        }
        if (source == null || source.isEmpty()) {
            return target;
        }
        // Works on a copy so target is not changed, comparing each new item with every old item of
        // the same type only. Example: source holds user 5; target [user 5, forum 5, user 7] gives
        // [forum 5, user 7]. Repeats within target itself are kept.
        List<Object> storeList = new ArrayList<>(target);
        for (Iterator<Object> iterator = storeList.iterator(); iterator.hasNext();) {
            Object newItem = iterator.next();
            for (Object oldItem : source) {
                if (oldItem instanceof SubscribeSource && newItem instanceof SubscribeSource) {
                    //remove duplicate if source id equals.
                    if (((SubscribeSource) oldItem).getSourceId() == ((SubscribeSource) newItem).getSourceId()) {
                        iterator.remove();
                        break;
                    }
                } else if (oldItem instanceof SubscribeForum && newItem instanceof SubscribeForum) {
                    //remove duplicate if source id equals.
                    if (((SubscribeForum) oldItem).getId() == ((SubscribeForum) newItem).getId()) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        return storeList;
    }
}
