/*
 * Pages through subscribe sources, either for a category feed or for a user's followed profiles,
 * and runs follow actions on them. Both loaders share the cursor, the hasMore flag and the items
 * list. Each request sends the current cursor and pageSize; on success it stores the server's next
 * cursor and has-more flag and appends only sources whose ids are not yet in items. Network work
 * and parsing run on the io pool, and callbacks arrive on the main thread. The constructor
 * registers with SubscribeManager, so unregister must be called to detach.
 */
package com.ss.android.application.article.subscribe.follower;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.featureflags.ApiResponse;
import com.ss.android.application.article.subscribe.SourcePageResponse;
import com.ss.android.application.article.subscribe.SubscribeActionListener;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.subscribe.SubscribeModels;
import com.ss.android.application.subscribe.SubscribeApi;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.article.mynews.br.R;
import com.ss.android.bean.nativeprofile.ProfileInfoModel;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class FollowerListPresenter implements SubscribeListener {
    private static final String TAG = "FollowerListPresenter";
    /**
     * Accumulates every page loaded so far; callbacks receive this same list object, not a
     * snapshot.
     */
    protected List<SubscribeSource> items;
    protected EventParamHelper statistic;
    protected SubscribeActionListener view;

    protected int pageSize;
    /**
     * Server-supplied position of the next page; starts at 0 and is replaced by each successful
     * response.
     */
    protected long cursor;
    /**
     * Starts true so the first load runs. Once a response says false, both loaders return at once
     * without touching the view.
     */
    protected boolean hasMore;

    private SubscribeManager subscribeManager;
    private Context context;

    public interface FollowerLoadCallback {
        void onLoaded(List<SubscribeSource> datas);
        void onError(Throwable throwable);
    }

    public FollowerListPresenter(Context context, EventParamHelper statistic, SubscribeActionListener view) {
        hasMore = true;
        pageSize = 20;
        cursor = 0;
        items = new ArrayList<>();
        this.statistic = statistic;
        this.view = view;
        subscribeManager = SubscribeManager.getInstance();
        subscribeManager.addListener(this);

        // Keeps the application context rather than the context passed in.
        this.context = context.getApplicationContext();
    }

    public void unregister() {
        subscribeManager.removeListener(this);
    }

    /**
     * On any follow change from the manager, the view drops that id. The empty state is driven by
     * the opposite of the anonymous flag.
     */
    @Override
    public void onSubscribeStateChanged(long followId, boolean followed) {
        view.onSourceDeleted(followId);
        view.onEmptyStateChanged(!subscribeManager.isAnonymous());
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Follows or unfollows according to follow. The view is told to drop the source both when the
     * request starts and when it ends, and only follow requests are reported.
     */
    public void followUser(final boolean follow, final SubscribeSource source) {
        SubscribeManager.getInstance().subscribeSource(follow, source, new SubscribeApi.SubscribeCallback() {
            // success feeds the report with isBanned set to 0. Exceptions raised while reporting
            // or updating the view are caught and discarded.
            @Override
            public void onResult(boolean success, long subscribeSourceId, boolean subscribe) {
                try {
                    if (follow) {
                        reportFollowResult(success, false);
                    }
                    view.onSourceDeleted(source.getSourceId());
                } catch (Exception e) {
                }
            }

            // A started request is recorded as a failed, banned follow.
            @Override
            public void onStarted() {
                ToastUtils.show(R.string.buzz_follow_private_accout_request_toast, Toast.LENGTH_SHORT);
                view.onSourceDeleted(source.getSourceId());

                if (follow) {
                    reportFollowResult(false, true);
                }
            }
        });
    }

    /**
     * Returns without any callback when no more pages are known. Example: a response with has_more
     * true and next_cursor 20 makes the next call send cursor 20 with count 20. After a response
     * with has_more false, later calls return at once.
     */
    public void loadFeed(final long categoryId, final FollowerLoadCallback callback) {
        if (!hasMore()) {
            return;
        }

        Logger.debug(TAG, "HasMore is " + hasMore());
        if (view != null) {
            view.onLoadStarted();
        }

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> observer) {
                load(observer);
            }

            public void load(Subscriber<? super Boolean> c) {
                try {
                    Map<String, Object> params = new HashMap<>();
                    // cursor is read here, on the io thread, at the moment the request is built.
                    params.put("category_id", categoryId);
                    params.put("cursor", cursor);
                    params.put("count", pageSize);

                    String data = ServiceManager.getServiceOrNull(NetClient.class).fetchByParams(params);
                    ApiResponse<SourcePageResponse> apiResponse = GsonProvider
                        .getGson().fromJson(data, new TypeToken<ApiResponse<SourcePageResponse>>() {
                        }.getType());
                    if (apiResponse != null && "success".equals(apiResponse.message) && apiResponse.getData() != null) {
                        SourcePageResponse response = apiResponse.getData();
                        // hasMore and cursor are updated before merging, so a page whose sources
                        // are all duplicates still advances the cursor.
                        hasMore = response.has_more;
                        cursor = response.next_cursor;

                        // mergeItems returns null for an empty page, which leaves items unchanged.
                        List<SubscribeSource> filtered = mergeItems(items, response.source);
                        if (filtered != null) {
                            items.addAll(filtered);
                        }
                        c.onNext(true);
                    } else {
                        // A false result makes onLoadResult hand the callback null instead of the
                        // list.
                        c.onNext(false);
                    }
                } catch (Exception e) {
                    c.onError(e);
                }

                c.onCompleted();
            }
        })
        .subscribeOn(ThreadPools2.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                if (view != null) {
                    view.onLoadFinished();
                }
            }

            // Errors go to the callback and still end the view's loading state.
            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e);
                }

                if (view != null) {
                    view.onLoadFinished();
                }
            }

            @Override
            public void onNext(Boolean result) {
                onLoadResult(result);
            }

            // Success passes the whole accumulated list, not just the new page.
            public void onLoadResult(Boolean success) {
                if (callback != null) {
                    callback.onLoaded(success ? items : null);
                }
            }
        });
    }

    /**
     * Same paging flow as loadFeed, but keyed by user id and fetched through optionsParams;
     * profiles are turned into sources before merging.
     */
    public void loadFollowing(final long userId, final FollowerLoadCallback callback) {
        if (!hasMore()) {
            return;
        }

        if (view != null) {
            view.onLoadStarted();
        }

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> o) {
                load(o);
            }

            public void load(Subscriber<? super Boolean> c) {
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("user_id", userId);
                    params.put("cursor", cursor);
                    params.put("count", pageSize);

                    String data = ServiceManager.getServiceOrNull(NetClient.class).optionsParams(params);
                    ApiResponse<SubscribeModels.ProfileListResponse> apiResponse = GsonProvider
                        .getGson().fromJson(data, new TypeToken<ApiResponse<SubscribeModels.ProfileListResponse>>() {
                        }.getType());
                    if (apiResponse != null && "success".equals(apiResponse.message) && apiResponse.getData() != null) {
                        SubscribeModels.ProfileListResponse response = apiResponse.getData();
                        // Profile responses carry the paging values in hasMore and cursor rather
                        // than has_more and next_cursor.
                        hasMore = response.hasMore;
                        cursor = response.cursor;

                        List<SubscribeSource> filtered = mergeItems(items, convertProfiles(response.data));
                        if (filtered != null) {
                            items.addAll(filtered);
                        }

                        c.onNext(true);
                    } else {
                        c.onNext(false);
                    }
                } catch (Exception e) {
                    c.onError(e);
                }

                c.onCompleted();
            }
        })
        .subscribeOn(ThreadPools2.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                if (view != null) {
                    view.onLoadFinished();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e);
                }

                if (view != null) {
                    view.onLoadFinished();
                }
            }

            @Override
            public void onNext(Boolean result) {
                onLoadResult(result);
            }

            public void onLoadResult(Boolean success) {
                if (callback != null) {
                    callback.onLoaded(success ? items : null);
                }
            }
        });
    }

    /**
     * Returns null for null or empty input, which mergeItems then treats as an empty page. The
     * current user id is read once and used for every conversion.
     */
    protected List<SubscribeSource> convertProfiles(List<ProfileInfoModel> profileInfoModels) {
        if (profileInfoModels == null || profileInfoModels.size() == 0) {
            return null;
        }

        List<SubscribeSource> result = new ArrayList<>();
        long userId = AccountDataManager.getInstance().getUserId();

        for (int i = 0; i < profileInfoModels.size(); i++) {
            result.add(toSourceItem(userId, profileInfoModels.get(i)));
        }

        return result;
    }

    /**
     * Copies profile fields into a new source; the following state becomes a subscribed flag of 1
     * or 0.
     */
    private SubscribeSource toSourceItem(long userId, ProfileInfoModel model) {
        SubscribeSource source = new SubscribeSource();
        source.setSourceName(model.getName());
        source.setSourceId(model.getUserId());
        source.setHasSubscribed(model.getIsFollowing() ? 1 : 0);
        source.setIconUrl(model.getAvatarUrl());
        source.setDescription(model.getDescription());
        source.setHideFollowButton(model.getHideFollowButton());
        source.setAuthInfos(model.getVerify());
        source.setProfileUrl(model.getProfileUrl());

        // The current user's own profile always hides the follow button, whatever the model said.
        if (userId == model.getUserId()) {
            source.setHideFollowButton(1);
        }

        return source;
    }

    /**
     * login_status is written as 1 or 0, and follow_result and result carry the same word. The
     * keys stay in the shared statistic helper after sending.
     */
    void reportFollowResult(boolean result, boolean isBanned) {
        String resultText = result ? "success" : "fail";

        statistic.put("login_status", AccountDataManager.getInstance().isLogin() ? 1 : 0);
        statistic.put("is_banned", isBanned ? 1 : 0);
        statistic.put("follow_result", resultText);
        statistic.put("result", resultText);
        statistic.put("position", "subscribe_page");
        StatisticSender.send(context, new BuzzEvents.RtFollowResult(statistic, true));
    }

    /**
     * Returns the new sources whose ids are not already in olds. Example: olds ids {1, 2} and new
     * ids {2, 3} give [3]. An empty new page gives null, and an empty olds returns newList itself,
     * duplicates included.
     */
    protected List<SubscribeSource> mergeItems(List<SubscribeSource> olds, List<SubscribeSource> newList) {
        if (newList == null || newList.isEmpty()) {
            return null;
        }

        if (olds == null || olds.isEmpty()) {
            return newList;
        }

        // Works on a copy, so iterator.remove does not change the caller's newList.
        List<SubscribeSource> appendItems = new ArrayList<>(newList);
        Iterator<SubscribeSource> iterator = appendItems.iterator();
        while (iterator.hasNext()) {
            SubscribeSource next = iterator.next();
            for (SubscribeSource s : olds) {
                if (s.getSourceId() == next.getSourceId()) {
                    iterator.remove();
                    break;
                }
            }
        }

        return appendItems;
    }
}
