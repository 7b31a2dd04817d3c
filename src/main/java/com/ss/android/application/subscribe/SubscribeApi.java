/*
 * Declares the contract for a subscription store that keeps followed sources and forums, answers
 * subscription queries, runs refreshes and notifies registered listeners of changes. The nested
 * types supply a filter that a store can mark consumed, a page requester that turns request
 * parameters into a response string, and a callback for subscribe requests that reports a start
 * and then a result.
 */
package com.ss.android.application.subscribe;

import com.ss.android.application.article.subscribe.SubscribeGroup;
import com.ss.android.application.subscribe.model.SubscribeForum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SubscribeApi {

    /**
     * Holds an optional id set. SubscribeListManager treats a null or empty set as matching every
     * id, and sets consumed once a matching change is recorded.
     */
    class SubscribeFilter {
        protected boolean consumed = false;
        protected Set<Long> ids;

        public SubscribeFilter() {
            this(null);
        }

        public SubscribeFilter(Set<Long> set) {
            this.ids = set;
        }
    }

    public interface SubscribeRequester {
        /**
         * Returns the raw response body for one page; SubscribeListManager treats a null or empty
         * string as a failed fetch.
         */
        String requestPage(Map<String, Object> map);
    }

    public interface SubscribeCallback {
        /**
         * Empty by default, so implementers may ignore the type-aware variant.
         */
        default void onResultWithType(boolean success, long id, boolean subscribed, int type) {
        }

        void onResult(boolean success, long id, boolean subscribed);

        void onStarted();
    }

    void addListener(SubscribeListener subscribeListener);

    void addSource(SubscribeSource subscribeSource);

    @Deprecated
    void clearLegacySubscriptions();

    SubscribeSource getSource(long id);

    HashMap<Long, SubscribeSource> getSourceMap();

    int getSubscribedCount();

    List<Object> getSubscribedItems();

    @Deprecated
    boolean hasLegacySubscriptions();

    boolean isLoaded();

    boolean isRefreshing();

    boolean isSubscribed(long id);

    void notifySubscribeState(long id, boolean subscribed);

    default void onSubscribeUpdated(long id, boolean blocked, boolean notifyListeners) {
    }

    void markSubscriptionChanged(long id, boolean subscribed);

    void refresh(boolean force);

    void unsubscribe(long id);

    void unsubscribeSource(long id, boolean notifyListeners);

    default void setSubscriptionByName(String name, boolean subscribed) {
    }

    void removeListener(SubscribeListener subscribeListener);

    void setSubscribedList(List<SubscribeGroup> list);

    /**
     * Replaces the items waiting to be merged ahead of the next fetched list; null clears them.
     */
    void setPendingSources(List<?> sources);

    void subscribeArticle(boolean subscribe, SubscribeForum subscribeForum, SubscribeCallback subscribeCallback);

    void subscribeArticleWithResult(boolean subscribe, SubscribeForum subscribeForum, SubscribeCallback subscribeCallback, Boolean option);

    void subscribeSource(boolean subscribe, SubscribeSource subscribeSource, SubscribeCallback subscribeCallback);
}
