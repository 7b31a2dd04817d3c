/*
 * Keeps the in-memory list of followed sources and forums, refreshes it from a paged server
 * endpoint and notifies listeners as entries change. A refresh pages through the list on a
 * background scheduler through the injected requester. It then replaces three shared structures: a
 * source map, a forum map and a mixed, ordered item list. Finally it moves pending items to the
 * front. Local subscribe and unsubscribe calls edit the same structures, putting new entries
 * first, and then notify listeners and clear matching filters. The requester must be set before a
 * refresh runs, and refreshing and lastRefreshTime limit when a new refresh may start.
 */
package com.ss.android.application.subscribe;

import android.content.Context;
import android.os.Build;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.ListenerContainer;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.featureflags.ApiResponse;
import com.ss.android.application.subscribe.model.SubscribeForum;
import com.ss.android.application.subscribe.model.SubscribeItemWrapper;
import com.ss.android.application.subscribe.model.SubscribeListResponse;
import com.ss.android.application.subscribe.model.SubscribeUserItem;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.device.DeviceUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public abstract class SubscribeListManager implements SubscribeApi {
    protected static final String TAG = "SubscribeListManager";
    private SubscribeApi.SubscribeRequester requester;
    protected Context context;
    protected Gson gson;

    /**
     * Wall-clock millis of the last successful refresh; the initial 0 lets the first unforced
     * refresh run at once.
     */
    protected long lastRefreshTime = 0;
    /**
     * Set only after a fetch succeeds and never reset in this class.
     */
    boolean loaded = false;

    /**
     * Keyed by source id; insertion order puts the most recently added source first.
     */
    private LinkedHashMap<Long, SubscribeSource> sourceMap = new LinkedHashMap<>();
    /**
     * Mixed SubscribeSource and SubscribeForum objects in display order; its size is the
     * subscribed count, so forums count too.
     */
    private Vector<Object> items = new Vector<>();
    private LinkedHashMap<Long, SubscribeForum> forumMap = new LinkedHashMap<>();

    /**
     * Filled by setPendingSources, then merged and cleared at the end of each successful refresh.
     */
    protected ArrayList<Object> pendingItems = new ArrayList<>();

    /**
     * With unsubscribedIds, records the latest direction of each changed id;
     * markSubscriptionChanged keeps an id in at most one of the two sets.
     */
    @Deprecated
    private HashSet<Long> subscribedIds = new HashSet<>();
    @Deprecated
    private HashSet<Long> unsubscribedIds = new HashSet<>();
    private final ListenerContainer<SubscribeListener> listeners = new ListenerContainer<>();
    /**
     * Matched by id in markSubscriptionChanged, where each matching filter is removed and marked
     * consumed.
     */
    private final ListenerContainer<SubscribeApi.SubscribeFilter> filters = new ListenerContainer<>();
    /**
     * True from the start of a refresh until its subscriber finishes; refresh starts nothing while
     * it is set.
     */
    boolean refreshing = false;

    @Override
    public void setPendingSources(List<?> sources) {
        // Clearing first makes each call a replacement rather than an append.
        this.pendingItems.clear();
        if (sources != null) {
            this.pendingItems.addAll(sources);
        }
    }

    public void setRequester(SubscribeApi.SubscribeRequester subscribeRequester) {
        this.requester = subscribeRequester;
    }

    @Override
    public void addListener(SubscribeListener subscribeListener) {
        // The contains check keeps one registration per listener, so a listener hears each change
        // once.
        if (!this.listeners.contains(subscribeListener)) {
            this.listeners.add(subscribeListener);
        }
    }

    @Override
    public void removeListener(SubscribeListener subscribeListener) {
        this.listeners.remove(subscribeListener);
    }

    @Override
    public int getSubscribedCount() {
        // Counts sources and forums together, since both live in items.
        return this.items.size();
    }

    @Override
    public boolean isRefreshing() {
        return this.refreshing;
    }

    @Override
    public void refresh(final boolean force) {
        // Unless forced, refresh at most once every four hours.
        if (!this.refreshing) {
            // For example, a success 3 hours ago leaves a gap of 10800000, below 14400000, so only
            // force lets the refresh run; with lastRefreshTime at 0 any clock value passes.
            if (force || System.currentTimeMillis() - this.lastRefreshTime >= 14400000) {
                Logger.debug(TAG, "try refresh Subscribed List");
                // Set before subscribing, so a second call made while the fetch is under way
                // returns at once.
                this.refreshing = true;
                // The fetch runs on the background pool, and the result reaches a non-silent
                // subscriber on the main thread, which updates lastRefreshTime and posts the
                // type-0 event.
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        ArrayList<SubscribeSource> sources = new ArrayList<>();
                        ArrayList<SubscribeForum> forums = new ArrayList<>();
                        ArrayList<Object> allItems = new ArrayList<>();
                        // Fresh lists are used, so a failed fetch leaves the current maps and
                        // items untouched.
                        boolean success = SubscribeListManager.this.fetchSubscribedList(sources, forums, allItems);
                        if (success) {
                            // The shared maps and items are replaced from the background thread.
                            SubscribeListManager.this.updateSubscribedList(sources, forums, allItems);
                            SubscribeListManager.this.loaded = true;
                            SubscribeEvent subscribeEvent = new SubscribeEvent();
                            subscribeEvent.type = 1;
                            // A sticky type-1 event, posted only on success and separate from the
                            // type-0 event the subscriber posts.
                            EventBus.getDefault().postSticky(subscribeEvent);
                        }
                        // When the subscriber is gone its onResult will not run, so refreshing is
                        // cleared directly here instead.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(Boolean.valueOf(success));
                        } else {
                            SubscribeListManager.this.refreshing = false;
                        }
                        subscriber.onCompleted();
                    }
                }).subscribeOn(ThreadPools2.backgroundScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(createRefreshSubscriber(false));
            }
        }
    }

    @Override
    @Deprecated
    public boolean hasLegacySubscriptions() {
        return this.subscribedIds.size() > 0 || this.unsubscribedIds.size() > 0;
    }

    @Override
    @Deprecated
    public void clearLegacySubscriptions() {
        this.subscribedIds.clear();
        this.unsubscribedIds.clear();
    }

    @Override
    public boolean isSubscribed(long id) {
        SubscribeSource source = getSource(id);
        // Only sources count here; forums are checked through isSubscribedByType with type 1.
        return source != null && source.getHasSubscribed() == 1;
    }

    /**
     * Type 1 looks up forumMap and the forum's user subscription flag, type 2 defers to
     * isSubscribed for sources, and any other type gives false.
     */
    public boolean isSubscribedByType(long id, int type) {
        boolean subscribed = false;
        if (type == 1) {
            SubscribeForum subscribeForum = this.forumMap.get(Long.valueOf(id));
            if (subscribeForum != null && subscribeForum.getUserSubscription() == 1) {
                subscribed = true;
            }
            return subscribed;
        } else if (type == 2) {
            return isSubscribed(id);
        } else {
            return false;
        }
    }

    @Override
    public SubscribeSource getSource(long id) {
        return this.sourceMap.get(Long.valueOf(id));
    }

    @Override
    public void addSource(SubscribeSource subscribeSource) {
        addSubscribedSource(subscribeSource, true);
    }

    /**
     * The flag is set to 1 even when the source is already present. `markSubscriptionChanged`
     * always runs, while listeners hear of the change only when notifyListeners is true.
     */
    public void addSubscribedSource(SubscribeSource subscribeSource, boolean notifyListeners) {
        if (subscribeSource != null) {
            subscribeSource.setHasSubscribed(1);
            // Only a source that is not yet subscribed is inserted, so a repeat call does not
            // duplicate it in items.
            if (!isSubscribed(subscribeSource.getSourceId())) {
                try {
                    // Rebuild the map so the new source comes first.
                    LinkedHashMap linkedHashMap = new LinkedHashMap();
                    linkedHashMap.put(Long.valueOf(subscribeSource.getSourceId()), subscribeSource);
                    if (this.sourceMap.size() > 0) {
                        // Copying the old entries after the new one leaves the new id at the head
                        // of the iteration order.
                        linkedHashMap.putAll(this.sourceMap);
                    }
                    this.sourceMap = linkedHashMap;
                } catch (Exception e) {
                    // The fallback is a plain put, which appends at the end instead of the front.
                    if (!isSubscribed(subscribeSource.getSourceId())) {
                        this.sourceMap.put(Long.valueOf(subscribeSource.getSourceId()), subscribeSource);
                    }
                }
                // Index 0 keeps items in step with the map order.
                this.items.add(0, subscribeSource);
            }
            dispatchSubscribeChange(subscribeSource.getSourceId(), notifyListeners, true);
        }
    }

    /**
     * Listener notification depends on notifyListeners. Filters and legacy sets are updated
     * either way.
     */
    public void dispatchSubscribeChange(long id, boolean notifyListeners, boolean subscribed) {
        if (notifyListeners) {
            notifySubscribeState(id, subscribed);
        }
        markSubscriptionChanged(id, subscribed);
    }

    /**
     * Mirrors addSubscribedSource for forums, but notifies through the type-1 listener path and
     * never calls markSubscriptionChanged, so filters and the legacy id sets are left alone.
     */
    public void addSubscribedForum(SubscribeForum subscribeForum, boolean notifyListeners) {
        if (subscribeForum != null) {
            subscribeForum.setUserSubscription(1);
            if (!isSubscribedByType(subscribeForum.getId(), 1)) {
                try {
                    // Rebuild the map so the new forum comes first.
                    LinkedHashMap linkedHashMap = new LinkedHashMap();
                    linkedHashMap.put(Long.valueOf(subscribeForum.getId()), subscribeForum);
                    if (this.forumMap.size() > 0) {
                        linkedHashMap.putAll(this.forumMap);
                    }
                    this.forumMap = linkedHashMap;
                } catch (Exception e) {
                    if (!isSubscribedByType(subscribeForum.getId(), 1)) {
                        this.forumMap.put(Long.valueOf(subscribeForum.getId()), subscribeForum);
                    }
                }
                this.items.add(0, subscribeForum);
            }
            if (notifyListeners) {
                notifySubscribeChangeByType(subscribeForum.getId(), true, 1);
            }
        }
    }

    @Override
    public void unsubscribe(long id) {
        unsubscribeSource(id, true);
    }

    @Override
    public void unsubscribeSource(long id, boolean notifyListeners) {
        // Removal happens only for a subscribed source, yet the change is dispatched either way,
        // so an unsubscribe is recorded even for an unknown id.
        if (isSubscribed(id)) {
            SubscribeSource subscribeSource = this.sourceMap.get(Long.valueOf(id));
            if (subscribeSource != null) {
                subscribeSource.setHasSubscribed(0);
            }
            this.sourceMap.remove(Long.valueOf(id));
            // Removes by position, found by scanning items for the id.
            this.items.remove(indexOfItem(id));
        }
        dispatchSubscribeChange(id, notifyListeners, false);
    }

    public void unsubscribeByType(long id, int type) {
        removeSubscriptionByType(id, true, type);
    }

    /**
     * Type 1 removes a forum and, if asked, notifies through the type-1 path without touching
     * filters; type 2 goes through unsubscribeSource; other types do nothing.
     */
    public void removeSubscriptionByType(long id, boolean notifyListeners, int type) {
        if (type == 1) {
            if (isSubscribedByType(id, 1)) {
                SubscribeForum subscribeForum = this.forumMap.get(Long.valueOf(id));
                if (subscribeForum != null) {
                    subscribeForum.setUserSubscription(0);
                }
                this.forumMap.remove(Long.valueOf(id));
                this.items.remove(indexOfItem(id));
            }
            if (notifyListeners) {
                notifySubscribeChangeByType(id, false, type);
            }
        } else if (type == 2) {
            unsubscribeSource(id, notifyListeners);
        }
    }

    @Override
    public void onSubscribeUpdated(long id, boolean blocked, boolean notifyListeners) {
        // Drops the source as an unsubscribe would, but records the change for filters and legacy
        // sets only when blocked is true, and listeners get a flag change rather than a state
        // change.
        if (isSubscribed(id)) {
            SubscribeSource subscribeSource = this.sourceMap.get(Long.valueOf(id));
            if (subscribeSource != null) {
                subscribeSource.setHasSubscribed(0);
            }
            this.sourceMap.remove(Long.valueOf(id));
            this.items.remove(indexOfItem(id));
            if (blocked) {
                markSubscriptionChanged(id, false);
            }
        }
        if (notifyListeners) {
            notifyFlagChanged(id, blocked);
        }
    }

    @Override
    public void setSubscriptionByName(String name, boolean subscribed) {
        // Only notifies listeners; no map or item is changed by name.
        notifyNameChanged(name, subscribed);
    }

    public boolean isItemsEmpty() {
        return this.items.isEmpty();
    }

    @Override
    public HashMap<Long, SubscribeSource> getSourceMap() {
        // Returns the live map; addSubscribedSource replaces the field with a new map, so a
        // reference held across that call points at the old one.
        return this.sourceMap;
    }

    @Override
    public List<Object> getSubscribedItems() {
        // Returns the live Vector, so callers see and can alter the shared list.
        return this.items;
    }

    @Override
    public boolean isLoaded() {
        return this.loaded;
    }

    @Override
    public void markSubscriptionChanged(long id, boolean subscribed) {
        // Each filter whose ids are null, empty or contain id is removed from the container and
        // flagged consumed.
        for (SubscribeApi.SubscribeFilter filter : this.filters) {
            // A filter without ids matches every id.
            if (filter.ids != null && !filter.ids.isEmpty() && !filter.ids.contains(Long.valueOf(id))) {
                continue;
            }
            this.filters.remove(filter);
            filter.consumed = true;
        }
        // Moving the id between the sets keeps only its latest direction; for example, subscribing
        // and then unsubscribing 7 leaves 7 only in unsubscribedIds.
        if (subscribed) {
            this.unsubscribedIds.remove(Long.valueOf(id));
            this.subscribedIds.add(Long.valueOf(id));
        } else {
            this.subscribedIds.remove(Long.valueOf(id));
            this.unsubscribedIds.add(Long.valueOf(id));
        }
    }

    @Override
    public void notifySubscribeState(long id, boolean subscribed) {
        // Calls onSubscribeStateChanged on each non-null listener in container order.
        Iterator<SubscribeListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            SubscribeListener next = it.next();
            if (next != null) {
                next.onSubscribeStateChanged(id, subscribed);
            }
        }
    }

    /**
     * Type 1 uses the typed onSubscribeChanged callback, type 2 falls back to
     * onSubscribeStateChanged, and other types notify nobody.
     */
    public void notifySubscribeChangeByType(long id, boolean subscribed, int type) {
        if (type == 1) {
            Iterator<SubscribeListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                SubscribeListener next = it.next();
                if (next != null) {
                    next.onSubscribeChanged(id, subscribed, type);
                }
            }
        } else if (type == 2) {
            notifySubscribeState(id, subscribed);
        }
    }

    private void notifyFlagChanged(long id, boolean blocked) {
        Iterator<SubscribeListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            SubscribeListener next = it.next();
            if (next != null) {
                next.onSubscribeFlagChanged(id, blocked);
            }
        }
    }

    private void notifyNameChanged(String name, boolean subscribed) {
        Iterator<SubscribeListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            SubscribeListener next = it.next();
            if (next != null) {
                next.onSubscribeChangedByName(name, subscribed);
            }
        }
    }

    /**
     * When silent is true, the refresh event is not posted after the result.
     */
    private Subscriber<Boolean> createRefreshSubscriber(final boolean silent) {
        return new Subscriber<Boolean>() {
            @Override
            public void onNext(Boolean success) {
                onResult(success);
            }

            @Override
            public void onCompleted() {
                // Clears refreshing even when onNext never ran.
                SubscribeListManager.this.refreshing = false;
            }

            @Override
            public void onError(Throwable th) {
            }

            public void onResult(Boolean success) {
                SubscribeListManager.this.refreshing = false;
                // Only a successful fetch moves lastRefreshTime, so after a failure the next
                // unforced refresh is not held back.
                if (success.booleanValue()) {
                    SubscribeListManager.this.lastRefreshTime = System.currentTimeMillis();
                }
                if (!silent) {
                    SubscribeListManager.this.postRefreshEvent(0);
                }
            }
        };
    }

    /**
     * Posts a non-sticky SubscribeEvent of the given type; the refresh subscriber uses type 0.
     */
    void postRefreshEvent(int type) {
        // On API 27, when the flag and device check apply, posting is guarded against VerifyError.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            FeatureFlagService featureFlagService = ServiceManager.getServiceOrNull(FeatureFlagService.class);
            if (featureFlagService != null && featureFlagService.isEnabled() && DeviceUtils.needsVerifyErrorGuard()) {
                postEventSafely(type);
                return;
            }
        }
        postEvent(type);
    }

    private void postEventSafely(int type) {
        try {
            postEvent(type);
        } catch (VerifyError e) {
            ErrorReporter.logError(e);
        }
    }

    private void postEvent(int type) {
        SubscribeEvent subscribeEvent = new SubscribeEvent();
        subscribeEvent.type = type;
        EventBus.getDefault().post(subscribeEvent);
    }

    /**
     * Fills the three caller lists page by page and returns true only when the server reports no
     * more pages; on false the lists may hold a partial result, which refresh then discards.
     */
    boolean fetchSubscribedList(List<SubscribeSource> sources, List<SubscribeForum> forums, List<Object> allItems) {
        if (sources != null && forums != null && allItems != null) {
            sources.clear();
            forums.clear();
            allItems.clear();
            this.refreshing = true;
            long cursor = 0;
            int page = 0;
            // The first request sends cursor 0 and following_type 0; each later page sends the
            // values the previous response returned.
            int followingType = 0;
            // Pages through the list, giving up after 20 requests.
            while (page < 20) {
                String response = null;
                Map<String, Object> params = new HashMap<>();
                params.put("cursor", cursor);
                // 50 items per page, so the 20-page cap allows at most 1000 entries.
                params.put("count", 50);
                params.put("following_type", followingType);
                try {
                    // A throwing requester leaves response null, which the next check turns into a
                    // false result.
                    response = this.requester.requestPage(params);
                } catch (Exception e) {
                }
                if (StringUtils.isEmpty(response)) {
                    return false;
                }
                try {
                    // Any parse error or unexpected shape is caught below, reported and treated as
                    // failure.
                    ApiResponse apiResponse = (ApiResponse) GsonProvider.getGson().fromJson(response, new TypeToken<ApiResponse<SubscribeListResponse>>() {
                    }.getType());
                    if (!apiResponse.isSuccess() || apiResponse.data == null) {
                        return false;
                    }
                    SubscribeListResponse subscribeListResponse = (SubscribeListResponse) apiResponse.data;
                    List<SubscribeItemWrapper> items = subscribeListResponse.getItems();
                    if (items != null) {
                        for (SubscribeItemWrapper subscribeItemWrapper : items) {
                            subscribeItemWrapper.getType();
                            // User-type wrappers supply a user, which becomes a source. Topic-type
                            // and tag-type wrappers supply a topic, which becomes a forum. Other
                            // types and null payloads are skipped.
                            if (subscribeItemWrapper.isUserType()) {
                                SubscribeUserItem user = subscribeItemWrapper.getUser();
                                if (user != null) {
                                    SubscribeSource source = user.toUserModel();
                                    // `allItems` keeps server order with both kinds mixed together.
                                    allItems.add(source);
                                    sources.add(source);
                                }
                            } else if (subscribeItemWrapper.isTopicType() || subscribeItemWrapper.isTagType()) {
                                SubscribeForum topic = subscribeItemWrapper.getTopic();
                                if (topic != null) {
                                    allItems.add(topic);
                                    forums.add(topic);
                                }
                            }
                        }
                    }
                    cursor = subscribeListResponse.getCursor();
                    followingType = subscribeListResponse.getFollowingType();
                    // has_more set to false ends the loop with success, even on the first page.
                    if (!subscribeListResponse.getHasMore()) {
                        return true;
                    }
                    page++;
                } catch (Throwable th) {
                    ErrorReporter.logError(th);
                    return false;
                }
            }
            // Reached only when all 20 pages reported more; this is reported and treated as
            // failure.
            ErrorReporter.logError(new Exception(String.format("You have request more than %d times", 20)));
            return false;
        }
        // A null list is rejected with an exception instead of a false result.
        throw new IllegalArgumentException("list can't be null");
    }

    /**
     * Each non-null list replaces its structure wholesale and sets the subscription flag on every
     * entry, while a null list leaves the existing map or items as they are; pending items are
     * merged on top afterwards.
     */
    void updateSubscribedList(List<SubscribeSource> sources, List<SubscribeForum> forums, List<Object> allItems) {
        if (sources != null) {
            this.sourceMap.clear();
            for (SubscribeSource subscribeSource : sources) {
                subscribeSource.setHasSubscribed(1);
                this.sourceMap.put(Long.valueOf(subscribeSource.getSourceId()), subscribeSource);
            }
        }
        if (forums != null) {
            this.forumMap.clear();
            for (SubscribeForum subscribeForum : forums) {
                subscribeForum.setUserSubscription(1);
                this.forumMap.put(Long.valueOf(subscribeForum.getId()), subscribeForum);
            }
        }
        if (allItems != null) {
            this.items.clear();
            this.items.addAll(allItems);
        }
        mergePendingItems();
    }

    // Moves pending items to the front of the list, adding those not yet known.
    void mergePendingItems() {
        Iterator<Object> it = this.pendingItems.iterator();
        // Each pending item goes to index 0 in turn, so the pending order ends up reversed; for
        // example, pending [A, B] ends as [B, A, ...].
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof SubscribeSource) {
                SubscribeSource subscribeSource = (SubscribeSource) next;
                // A new id is added to the map and put first; a known id found in items is moved
                // to the front, where the pending object replaces the old one in items but not in
                // the map.
                if (!this.sourceMap.containsKey(Long.valueOf(subscribeSource.getSourceId()))) {
                    this.sourceMap.put(Long.valueOf(subscribeSource.getSourceId()), subscribeSource);
                    this.items.add(0, next);
                } else {
                    int indexOfItem = indexOfItem(subscribeSource.getSourceId());
                    if (indexOfItem != -1) {
                        this.items.remove(indexOfItem);
                        this.items.add(0, next);
                    }
                }
            } else if (next instanceof SubscribeForum) {
                SubscribeForum subscribeForum = (SubscribeForum) next;
                long id = subscribeForum.getId();
                if (!this.forumMap.containsKey(Long.valueOf(id))) {
                    this.forumMap.put(Long.valueOf(subscribeForum.getId()), subscribeForum);
                    this.items.add(0, next);
                } else {
                    int indexOfItem2 = indexOfItem(id);
                    if (indexOfItem2 != -1) {
                        this.items.remove(indexOfItem2);
                        this.items.add(0, next);
                    }
                }
            }
        }
        // Cleared so the same items are not merged again on the next refresh.
        this.pendingItems.clear();
    }

    /**
     * Scans items linearly and returns the first position whose source id or forum id equals id,
     * or -1 if there is none; items of neither kind are compared as -1.
     */
    int indexOfItem(long id) {
        for (int i = 0; i < this.items.size(); i++) {
            Object item = this.items.get(i);
            long itemId = -1;
            if (item instanceof SubscribeSource) {
                itemId = ((SubscribeSource) item).getSourceId();
            } else if (item instanceof SubscribeForum) {
                itemId = ((SubscribeForum) item).getId();
            }
            if (itemId == id) {
                return i;
            }
        }
        return -1;
    }
}
