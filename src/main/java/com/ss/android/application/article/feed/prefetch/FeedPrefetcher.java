/*
 * Starts one background feed query at launch and hands its result to the first matching real feed
 * query. init enables prefetching unless the cold launch was cleared, and then startLoading builds
 * a preload ArticleQuery and runs it on an ArticleQueryThread. The fetch callback records success
 * and the result in volatile static fields and wakes a waiter on lock. takePrefetchedFeed compares
 * the caller's query with the pending one and blocks until the fetch finishes.
 */
package com.ss.android.application.article.feed.prefetch;

import android.text.TextUtils;

import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.feed.ArticleQuery;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.article.pagenewark.ArticleApplication;

public class FeedPrefetcher {
    static volatile boolean fetchSucceeded;
    static volatile ArticleQuery fetchedResult;
    static final Object lock = new Object();
    static volatile boolean fetchFinished = false;
    /**
     * False when the cold launch was cleared, and set false again by the fetch callback after a
     * successful fetch.
     */
    public static volatile boolean enabled;
    public static volatile boolean ready = true;
    /**
     * The prefetch query that was started. Its category, categoryConfigMark and bottomTab must
     * match the caller's query, and it is dropped when takePrefetchedFeed ends without a result.
     */
    private static volatile ArticleQuery pendingRequest;

    public static void init(String category) {
        boolean coldLaunchClear = ServiceManager.getServiceOrNull(InitStatus.class).isColdLaunchCleared();
        enabled = !coldLaunchClear;
        if (!enabled) {
            return;
        }

        startLoading(category);
    }

    //预取数据
    private static boolean startLoading(String category) {

        // Only the exact string "video" selects id "13" and name "Video"; any other value, null
        // included, uses "0" and "General".
        String categoryId = "0", categoryName = "General";
        if (TextUtils.equals("video", category)) {
            categoryId = "13";
            categoryName = "Video";
        }

        synchronized (lock) {
            pendingRequest = new ArticleQuery(1,
                    10000,
                    categoryId,
                    "general",
                    false,
                    0,
                    0,
                    8,
                    false,
                    false,
                    null,
                    null,
                    null,
                    "",
                    categoryName
            );
            // The callback is attached through the query's adsInfo field.
            pendingRequest.isPreload = true;
            pendingRequest.adsInfo = new FetchCallback() {
                @Override
                public void onFetched(boolean success, ArticleQuery query) {
                    // Success and result are written before fetchFinished, so a thread that reads
                    // fetchFinished as true through the volatile write also sees both values.
                    fetchSucceeded = success;
                    fetchedResult = query;
                    fetchFinished = true;
                    if (success) {
                        enabled = false;
                    }
                    // notify must be called while holding lock, and it wakes a single waiting
                    // thread.
                    synchronized (lock) {
                        lock.notify();
                    }
                }

            };
            ArticleQueryThread queryThread =
                    new ArticleQueryThread(ArticleApplication.getInstance(), null, pendingRequest);
            queryThread.start();
            return true;
        }
    }

    /**
     * Returns null when disabled, when query is null, when it does not match the pending request,
     * or when it is itself a preload. Otherwise it returns the prefetched result, waiting for the
     * fetch if needed.
     */
    public static ArticleQuery takePrefetchedFeed(ArticleQuery query) {
        if (!enabled) {
            return null;
        }
        if (query == null) {
            return null;
        }
        //分类不同，返回null
        if (pendingRequest == null || !TextUtils.equals(query.category, pendingRequest.category)
                || !TextUtils.equals(query.categoryConfigMark, pendingRequest.categoryConfigMark)
                || !TextUtils.equals(query.bottomTab, pendingRequest.bottomTab)) {
            return null;
        }

        //预加载不用预取数据
        if (query.isPreload) {
            return null;
        }

        // If the fetch is already done, the result is read without taking the lock.
        if (fetchFinished) {
            return fetchSucceeded ? fetchedResult : null;
        } else {
            synchronized (lock) {
                try {
                    // The loop rechecks fetchFinished after each wake, so a spurious wakeup does
                    // not return early.
                    while (!fetchFinished) {
                        lock.wait();
                    }
                    if (fetchSucceeded && fetchedResult != null) {
                        //只能返回一次结果
                        ArticleQuery result = fetchedResult;
                        // The result is cleared so that only one waiting caller receives it.
                        fetchedResult = null;
                        return result;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached after a failed fetch, a null result or an interrupt. Dropping pendingRequest
        // makes every later call fail the match check and return null.
        pendingRequest = null;
        return null;
    }
}
