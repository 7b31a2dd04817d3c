/*
 * Loads the subscribe page's category list and handles follow actions and their statistics for it.
 * The constructor registers the presenter with the shared SubscribeManager, which then relays
 * follow-state changes to a ViewCallback, so unregister must be called when the screen goes away.
 * loadSubscribeList works in one of two ways. It either reuses the manager's cached groups, or it
 * fetches and parses a sections response on the io pool, flattens it into one list of typed
 * SubscribeGroup rows, and hands that list to the caller and back to the manager on the main
 * thread. Every reporting method writes keys into the shared eventTracker helper before sending.
 */
package com.ss.android.application.article.subscribe.category;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient;
import com.bytedance.i18n.business.mine.service.MineServiceHolder;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.featureflags.ApiResponse;
import com.ss.android.application.article.subscribe.SubscribeGroup;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.subscribe.SubscribeModels;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.application.subscribe.SubscribeApi;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SubscribeCategoryPresenter implements SubscribeListener {
    private static final String TAG = "SubscribeCategoryPresenter";
    private EventParamHelper eventTracker;
    private Context context;
    private DetailActionListener followRepository;
    SubscribeManager subscribeManager;
    /**
     * Flat row list built by loadSubscribeList; after a cache hit it is the manager's own list
     * object, not a copy.
     */
    List<SubscribeGroup> items = new ArrayList<>();
    ViewCallback view;

    public SubscribeCategoryPresenter(Context context, EventParamHelper statistic, ViewCallback view) {
        this.context = context;
        eventTracker = statistic;
        this.view = view;
        followRepository =
            ServiceManager.getServiceOrNull(ActionSheetFactory.class).createActionSheet(context);
        subscribeManager = SubscribeManager.getInstance();
        // The listener stays registered with the singleton manager until unregister runs.
        subscribeManager.addListener(this);
    }

    public void unregister() {
        subscribeManager.removeListener(this);
    }

    /**
     * On any follow change from the manager, the view refreshes the row for that id and
     * re-evaluates login, taken as the opposite of the manager's anonymous flag.
     */
    @Override
    public void onSubscribeStateChanged(long followId, boolean followed) {
        view.onFollowIdChanged(followId);
        view.onLoginChanged(!subscribeManager.isAnonymous());
    }

    /**
     * Always requests a follow, never an unfollow, because the first argument is true. The
     * callback reports the outcome through reportLoginResult.
     */
    public void followItem(int position, final SubscribeSource source) {
        SubscribeManager.getInstance().subscribeSource(true, source, new SubscribeApi.SubscribeCallback() {
            // On success the source's flag takes the returned subscribe value as 1 or 0. On
            // failure the view is asked to redraw that source id. Exceptions thrown here are
            // caught and dropped, so they do not leave the callback.
            @Override
            public void onResult(boolean success, long subscribeSourceId, boolean subscribe) {
                try {
                    reportLoginResult(subscribe);
                    if (success) {
                        source.setHasSubscribed(subscribe ? 1 : 0);
                    } else {
                        view.onFollowIdChanged(source.getSourceId());
                    }
                } catch (Exception e) {
                }
            }

            // Shows a short toast and records the follow as failed through
            // reportLoginResult(false).
            @Override
            public void onStarted() {
                ToastUtils.show(R.string.buzz_follow_private_accout_request_toast, Toast.LENGTH_SHORT);
                SubscribeCategoryPresenter.this.reportLoginResult(false);
            }

        });
    }

    /**
     * Writes fixed keys into the shared eventTracker and sends an RtFollowResult built from it;
     * the keys stay in the helper, so later events built from it carry them too. follow_result and
     * result always hold the same word, for example followed=false gives "fail" for both.
     */
    void reportLoginResult(boolean followed) {
        eventTracker.put("login_status", true);
        eventTracker.put("follow_result", followed ? "success" : "fail");
        eventTracker.put("result", !followed ? "fail" : "success");
        eventTracker.put("position", "subscribe_page");
        // position is also merged into the event as extra map data, on top of the tracker value.
        Map<String, Object> extraData = new HashMap<>();
        extraData.put("position", "subscribe_page");
        BuzzEvents.RtFollowResult event = new BuzzEvents.RtFollowResult(eventTracker, true);
        event.combineMapV3(extraData);

        StatisticSender.send(event);
    }

    /**
     * Reports an impression first, then sends a follow or unfollow event tagged with the
     * impression key. The view receives the event and the extra "View" entry before it is sent.
     */
    public void reportFollowEvent(boolean follow, SubscribeSource source) {
        Map<String, Object> extraData = new HashMap<>();
        extraData.put("View", "Subscribe Front Page");

        // reportImpression and getImpressionKey get the same fixed arguments, so the key matches
        // the impression just reported.
        MineServiceHolder.INSTANCE.getImpressionHelper().reportImpression(eventTracker, null, "0", 0L, 0L, null);
        String impressionId = MineServiceHolder.INSTANCE.getImpressionHelper().getImpressionKey(null, "0", 0L, 0L, null);

        if (follow) {
            AppEvents.SubscribeSourceFollowEvent event = new AppEvents.SubscribeSourceFollowEvent();
            event.mSubscribeSourceId = String.valueOf(source.getSourceId());
            // follow_source falls back to an empty string when the tracker has no value.
            event.mSource = eventTracker.get("follow_source", "");
            event.mPosition = "subscribe_page";
            event.combineJsonObject(impressionId);

            view.onReportEvent(event, extraData);
            StatisticSender.send(BaseApplication.getInstance(), event.buildFollowEvent(eventTracker));
        } else {
            AppEvents.SubscribeSourceUnfollowEvent event = new AppEvents.SubscribeSourceUnfollowEvent();
            event.mSubscribeSourceId = String.valueOf(source.getSourceId());
            event.mSource = eventTracker.get("follow_source", "");
            event.combineJsonObject(impressionId);

            view.onReportEvent(event, extraData);
            StatisticSender.send(BaseApplication.getInstance(), event.buildUnfollowEvent(eventTracker));
        }
    }

    /**
     * On the cache path, callback is called straight away on the calling thread and must not be
     * null. On the network path a null callback means results go nowhere, including the store into
     * the manager.
     */
    public void loadSubscribeList(SubscribeLoadCallback callback) {
        if (view != null) {
            view.showLoading();
        }

        // A null or empty cache triggers a fetch; otherwise no network request is made.
        List<SubscribeGroup> cache = subscribeManager.getSources();
        if (cache == null || cache.isEmpty()) {
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                 @Override
                 public void call(Subscriber<? super Boolean> observer) {
                     load(observer);
                 }

                 public void load(Subscriber<? super Boolean> c) {
                     try {
                         // Blocking fetch, run on the io pool because of the subscribeOn call
                         // below.
                         String data = ServiceManager.getServiceOrNull(NetClient.class).fetchDefault();

                         ApiResponse<SubscribeModels.SourceSectionsResponse> apiResponse = GsonProvider
                             .getGson().fromJson(data, new TypeToken<ApiResponse<SubscribeModels.SourceSectionsResponse>>() {
                             }.getType());
                         // A response counts only when it parsed, its message is exactly "success"
                         // and it has data; otherwise items keeps whatever it held before.
                         if (apiResponse != null && "success".equals(apiResponse.message) && apiResponse.getData() != null) {
                             items.clear();
                             SubscribeModels.SourceSectionsResponse response = apiResponse.getData();

                             // Each top category with a source list becomes two rows: a type 1
                             // header with the category id in timestamp and hasMore in expanded,
                             // and a type 3 row holding all its sources. Categories with a null
                             // source list add no rows.
                             if (response.top != null && response.top.size() > 0) {
                                 SubscribeModels.SubscribeCategory category;
                                 ArrayList<SubscribeSource> sources;
                                 SubscribeGroup c1;
                                 SubscribeGroup c2;
                                 for (int i = 0; i < response.top.size(); i++) {
                                     category = response.top.get(i);
                                     sources = category.getSource();
                                     if (sources == null) {
                                         continue;
                                     }

                                     c1 = new SubscribeGroup();
                                     c1.timestamp = category.getId();
                                     c1.name = category.getName();
                                     c1.expanded = category.getHasMore();
                                     c1.type = 1;
                                     items.add(c1);

                                     c2 = new SubscribeGroup();
                                     c2.type = 3;
                                     c2.sources = sources;
                                     items.add(c2);
                                 }
                             }

                             // Each collapse section with categories becomes a type 1 header
                             // holding the section title and no id, followed by one type 2 row per
                             // subcategory. Example: two top categories plus one section of three
                             // subcategories give 2*2 + 1 + 3 = 8 rows.
                             if (response.collapse != null && response.collapse.size() > 0) {
                                 for (int i = 0; i < response.collapse.size(); i++) {
                                     SubscribeModels.SubscribeSection section = response.collapse.get(i);
                                     ArrayList<SubscribeModels.SubscribeCategory> subCategories = section.getCategory();
                                     if (subCategories == null) {
                                         continue;
                                     }

                                     SubscribeGroup c0 = new SubscribeGroup();
                                     c0.type = 1;
                                     c0.name = section.getTitle();
                                     items.add(c0);

                                     SubscribeGroup c1;
                                     for (int j = 0; j < subCategories.size(); j++) {
                                         c1 = new SubscribeGroup();
                                         c1.name = subCategories.get(j).getName();
                                         c1.timestamp = subCategories.get(j).getId();
                                         c1.expanded = subCategories.get(j).getHasMore();
                                         c1.type = 2;
                                         items.add(c1);
                                     }
                                 }
                             }

                             // 请求结束，并继续cache数据
                             c.onNext(true);
                         } else {
                             // A false result still reaches onNext, and notifyResult below does
                             // not look at it.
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
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }

                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    // Delivers items whatever the boolean was, so a rejected response hands back
                    // the rows from any earlier load.
                    @Override
                    public void onNext(Boolean result) {
                        notifyResult(result);
                    }

                    // The list is stored in the manager only when a callback is present.
                    public void notifyResult(Boolean result) {
                        if (callback != null) {
                            callback.onLoaded(items);
                            subscribeManager.setSubscribedList(items);
                        }
                    }
                });
        } else {
            // Follow flags on cached rows are refreshed from the manager's current map, but only
            // once the manager reports it has loaded.
            if (subscribeManager.isLoaded()) {
                updateFollowStates(cache);
            }

            // Takes the cached list object itself, so later changes to items also change the
            // manager's cache.
            items = cache;
            callback.onLoaded(items);

        }
    }

    /**
     * Sets each source's subscribed flag to 1 or 0 by whether its id is a key of the manager's
     * source map. Only type 3 rows are visited, since they are the rows built with sources.
     */
    private void updateFollowStates(List<SubscribeGroup> data) {
        Set<Long> subscriedSourceSet = subscribeManager.getSourceMap().keySet();

        for (SubscribeGroup c : data) {
            if (c.type == 3) {
                for (SubscribeSource source: c.sources) {
                    source.setHasSubscribed(subscriedSourceSet.contains(source.getSourceId()) ? 1 : 0);
                }
            }
        }
    }

    /**
     * Screen-side callbacks; onReportEvent receives each follow or unfollow event before it is
     * sent.
     */
    public interface ViewCallback {
        void onFollowIdChanged(long followId);
        void showLoading();
        void hideLoading();
        void onReportEvent(StatisticEvent event, Map<String, Object> params);
        void onLoginChanged(boolean isLogin);
    }

    public interface SubscribeLoadCallback {
        void onLoaded(List<SubscribeGroup> datas);
        void onError(Throwable throwable);
    }
}
