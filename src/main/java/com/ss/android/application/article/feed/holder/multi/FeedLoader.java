/*
 * Fetches one more page of feed items on a background query thread and publishes the merged result
 * as a FeedArticleGroup on the default EventBus. loadFeed remembers the current items and starts
 * an ArticleQueryThread, which replies through the FeedHandler that wraps this loader.
 * onArticleListReceived then merges, sorts and filters the items before posting them. The loading
 * flag lets only one request run at a time, and lastCursor carries the bottom time of the last
 * good reply into the next request.
 */
package com.ss.android.application.article.feed.holder.multi;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.ArticleComparator;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.ArticleListCallback;
import com.ss.android.application.article.feed.ArticleQuery;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedHandler;
import com.ss.android.application.article.feed.holder.model.FeedArticleGroup;
import com.ss.android.article.pagenewark.ArticleApplication;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FeedLoader implements ArticleListCallback {

    /**
     * Set by loadFeed and cleared on every reply, stale or not. While it is true, further loadFeed
     * calls do nothing.
     */
    private boolean loading = false;
    private final FeedHandler itemListener = new FeedHandler(this);
    private WeakReference<ArticleQueryThread> currentRequest;
    private int requestId;
    private List<FeedItem> pendingArticles;
    private long lastCursor;


    public void loadFeed(List<FeedItem> currentArticles) {
        if (loading) {
            return;
        }
        // The cursor can only be lowered to the last item's time. With lastCursor 500 and a last
        // item at 300 it becomes 300, but with lastCursor 0 it stays 0.
        long cursor = lastCursor;
        if (currentArticles.size() > 0) {
            FeedItem lastItem = currentArticles.get(currentArticles.size() - 1);
            if (cursor > lastItem.time) {
                cursor = lastItem.time;
            }
        }
        pendingArticles = currentArticles;
        loading = true;
        // A new requestId makes replies to earlier requests stale, and onArticleListReceived drops them.
        requestId++;
        ArticleQuery query = new ArticleQuery(1, requestId, "350", "", false, 0L, cursor, 20, false, false,
                                              null, null, null, "", "General");
        query.tryLocalFirst = false;
        query.isPreload = false;
        // Any earlier thread that is still reachable is cancelled before the new one starts, so
        // the loader tracks only the newest request.
        cancelRequest();
        ArticleQueryThread t = new ArticleQueryThread(ArticleApplication.getInstance(), itemListener, query);
        t.start();
        currentRequest = new WeakReference<>(t);

    }


    private void cancelRequest() {
        ArticleQueryThread thread = currentRequest == null ? null : currentRequest.get();
        if (thread != null) {
            thread.cancel();
        }
        currentRequest = null;
    }

    @Override
    public void onFeedChanged(int pos) {
    }

    @Override
    public void onArticleListReceived(boolean redirect, ArticleQuery query) {
        FeedArticleGroup group = new FeedArticleGroup();
        group.hasMore = false;
        // Cleared before the stale check, so a dropped reply still lets the next loadFeed run.
        this.loading = false;
        // results of an outdated or failed request are posted empty
        if (!redirect || query == null || requestId != query.reqId) {
            EventBus.getDefault().post(group);
            return;
        }

        List<FeedItem> mixedFeedList;

        List<FeedItem> list = AppData.getInstance().parseFeedItems(query.data);
        mixedFeedList = ArticleListUtils.mergeFeedListsOrdered(pendingArticles, list, false);
        // A bottom time of zero or less leaves the previous cursor in place.
        if (query.bottomTime > 0) {
            lastCursor = query.bottomTime;
        }

        if (mixedFeedList != null && !mixedFeedList.isEmpty()) {
            Collections.sort(mixedFeedList, new ArticleComparator(0));
            group.articles = mixedFeedList;
        }
        // Entries without an article are removed after sorting. When the merged list was empty,
        // articles stays null and hasMore is still posted as true.
        if (group.articles != null) {
            Iterator<FeedItem> iter = group.articles.iterator();
            while (iter.hasNext()) {
                FeedItem item = iter.next();
                if (item.article == null) {
                    iter.remove();
                }
            }
        }
        group.hasMore = true;
        EventBus.getDefault().post(group);
    }
}
