package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.i18n.business.detail.service.ArticleListener;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.ArticleDetailState;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.network.threadpool.SSThreadPoolProvider;
import com.ss.android.utils.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads an article's detail for the detail page: first from the local store (onLocalDetailLoaded),
 * then, when the page asks, from the server (onDetailLoaded). Work runs on the API pool; results
 * come back on the main thread and wait while the page is paused. As the prefetcher's
 * ArticleListener it fetches an article's detail ahead of time into the store.
 */
public class DetailPresenter implements ArticleListener {
    /** The message the prefetch handler gets: obj is the loaded detail (null when it failed). */
    public static final int MSG_DETAIL_PRELOADED = 10;

    /** The page's side of a load. */
    public interface DetailLoadCallback {
        void onDetailLoaded(String articleKey, Article article, ArticleDetailState state);

        void onLocalDetailLoaded(Article article, SpipeItem dummyItem, ArticleDetailState state);
    }

    private final Context context;
    private final DetailLoadCallback callback;
    private final MessageHandler2 preloadHandler;
    /** Whether detail fetched ahead of time must be complete articles (an outside app opens them). */
    private final boolean fullArticle;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pendingResults = new ArrayList<>();
    private boolean paused;
    private boolean destroyed;

    public DetailPresenter(Context context, DetailLoadCallback callback) {
        this(context, null, false, callback);
    }

    public DetailPresenter(Context context, MessageHandler2 preloadHandler, boolean fullArticle,
                           DetailLoadCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preloadHandler = preloadHandler;
        this.fullArticle = fullArticle;
        this.callback = callback;
    }

    /**
     * The stored detail of dummy's group (with its article when none is known yet), then
     * onLocalDetailLoaded.
     */
    public void loadDetail(final String articleKey, final Article article, final Article dummy) {
        SSThreadPoolProvider.API_EXECUTOR.execute(() -> {
            ArticleDetailState state = null;
            try {
                state = AppContextHolder.getInstance(context).getArticleDetail(dummy, article == null);
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
            final ArticleDetailState result = state;
            deliver(() -> callback.onLocalDetailLoaded(article, dummy, result));
        });
    }

    /** The detail from the server (the whole article when none is known), then onDetailLoaded. */
    public void loadRemoteDetail(final String articleKey, final Article article, final SpipeItem dummyItem) {
        SSThreadPoolProvider.API_EXECUTOR.execute(() -> {
            final ArticleDetailState state = fetch(article, dummyItem, article == null);
            deliver(() -> callback.onDetailLoaded(articleKey, article, state));
        });
    }

    /** Fetches the article's detail into the store; the prefetch handler hears of the result. */
    @Override
    public void onArticle(final Article article) {
        if (article == null) {
            return;
        }
        SSThreadPoolProvider.API_EXECUTOR.execute(() -> {
            ArticleDetailState state = fetch(article, article, fullArticle);
            if (preloadHandler != null) {
                Message.obtain(preloadHandler, MSG_DETAIL_PRELOADED, state).sendToTarget();
            }
        });
    }

    private ArticleDetailState fetch(Article article, SpipeItem item, boolean full) {
        try {
            return ArticleQueryThread.fetchArticleDetail(AppContextHolder.getInstance(context), null, null,
                    item.mAggrType, full, item.mItemId, false, item.mGroupId);
        } catch (Throwable e) {
            ErrorReporter.logError(e);
            return null;
        }
    }

    private void deliver(Runnable result) {
        mainHandler.post(() -> {
            if (destroyed || callback == null) {
                return;
            }
            if (paused) {
                pendingResults.add(result);
            } else {
                result.run();
            }
        });
    }

    public void onResume() {
        paused = false;
        List<Runnable> results = new ArrayList<>(pendingResults);
        pendingResults.clear();
        for (Runnable result : results) {
            result.run();
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        destroyed = true;
        pendingResults.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
