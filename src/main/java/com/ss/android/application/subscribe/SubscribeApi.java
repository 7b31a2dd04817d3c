package com.ss.android.application.subscribe;

import com.ss.android.application.article.subscribe.SubscribeGroup;
import com.ss.android.application.subscribe.model.SubscribeForum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SubscribeApi {

    /**
     * A filter with null or empty ids matches any id. `consumed` turns true once a matching change
     * removes the filter.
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

    /**
     * A null or empty return, or a thrown exception, ends the list fetch as a failure. Each call
     * receives "cursor", "count" and "following_type".
     */
    public interface SubscribeRequester {
        String requestPage(Map<String, Object> map);
    }

    public interface SubscribeCallback {
        /**
         * This callback is a no-op by default, unlike the two abstract callbacks below.
         */
        default void onResultWithType(boolean z, long j, boolean z2, int i) {
        }

        void onResult(boolean z, long j, boolean z2);

        void onStarted();
    }

    void addListener(SubscribeListener subscribeListener);

    void addSource(SubscribeSource subscribeSource);

    @Deprecated
    void clearLegacySubscriptions();

    SubscribeSource getSource(long j);

    HashMap<Long, SubscribeSource> getSourceMap();

    int getSubscribedCount();

    List<Object> getSubscribedItems();

    @Deprecated
    boolean hasLegacySubscriptions();

    boolean isLoaded();

    boolean isRefreshing();

    boolean isSubscribed(long j);

    void notifySubscribeState(long j, boolean z);

    default void onSubscribeUpdated(long j, boolean z, boolean z2) {
    }

    void markSubscriptionChanged(long j, boolean z);

    void refresh(boolean z);

    void unsubscribe(long j);

    void unsubscribeSource(long j, boolean z);

    default void setSubscriptionByName(String str, boolean z) {
    }

    void removeListener(SubscribeListener subscribeListener);

    void setSubscribedList(List<SubscribeGroup> list);

    /**
     * Replaces the items waiting to be merged ahead of the next fetched list; null clears them.
     */
    void setPendingSources(List<?> sources);

    void subscribeArticle(boolean z, SubscribeForum subscribeForum, SubscribeCallback subscribeCallback);

    void subscribeArticleWithResult(boolean z, SubscribeForum subscribeForum, SubscribeCallback subscribeCallback, Boolean option);

    void subscribeSource(boolean z, SubscribeSource subscribeSource, SubscribeCallback subscribeCallback);
}
