/*
 * Warms up article content before the user opens it, choosing per article among a background
 * loader, a native detail service and a web detail preload. prefetch picks the path. The loader
 * runs loadArticle through loaderCallback and then marks the article's content as loaded when
 * loadArticle returned true. pauseLoading and release act only on the loader; after release the
 * loader paths are skipped, while the other two still run.
 */
package com.ss.android.application.article.feed.viewtype;

import android.content.Context;

import com.bytedance.i18n.business.detail.service.ArticleListener;
import com.bytedance.i18n.business.detail.service.DetailServiceProxy;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.detail.ArticleDetailState;
import com.ss.android.application.article.detail.newdetail.NewDetailSessionManager;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.framework.task.loader.ParamLoader;
import com.ss.android.network.utils.NetworkMonitor;
import com.ss.android.utils.kit.string.StringUtils;

public class ArticlePrefetcher {
    private Context context;
    /**
     * Loads are keyed by the article's item key; release sets this field to null, so every use
     * checks for null first.
     */
    private ParamLoader<String, Article, Void, Void, Boolean> loader;
    private boolean useDetailService = false;
    private boolean useNewDetail = false;
    private ArticleListener detailService;
    ParamLoader.Callback<String, Article, Void, Void, Boolean> loaderCallback =
            new ParamLoader.Callback<String, Article, Void, Void, Boolean>() {
                @Override
                public Boolean doInBackground(String key, Article param, Void extra) {
                    return loadArticle(param);
                }

                @Override
                public void onLoaded(String key, Article param, Void extra, Void progress, Boolean result) {
                    markContentLoaded(param, result);
                }
            };

    public ArticlePrefetcher(Context ctx) {
        context = ctx;
        loader = new ParamLoader<>(32, 1, loaderCallback);
    }

    public void prefetch(Article article) {
        if (article == null) {
            return;
        }
        if (ArticleExtensionsKt.isKOL(article)) {
            return;
        }
        // This check comes first, so on Wi-Fi an article that needs coupon-events content goes to
        // the loader, while one is present, and skips the other paths.
        if (loader != null && ArticleExtensionsKt.needPreloadCouponEventsContent(article)
                && NetworkMonitor.getInstance().isWifi()) {
            loader.load(article.getItemKey(), article, null, null);
            return;
        }

        // Both flags are recomputed on each call and describe only the latest article; the detail
        // service takes precedence over the web preload when both apply.
        useDetailService = DisplaySettings.getInstance().isPreloadEnabled() && ArticleExtensionsKt.needNativeTransCode(article);
        useNewDetail = ArticleExtensionsKt.needPreloadWeb(article);
        if (useDetailService) {
            // The flag is set before the call, so an article is handed to the detail service at
            // most once, however often it is prefetched.
            if (!article.isPreloadedNativeTransCode()) {
                article.setPreloadedNativeTransCode(true);
                if (detailService == null) {
                    // The detail service is created on first need and then reused for later
                    // articles.
                    detailService = DetailServiceProxy.INSTANCE.create(context, null, true);
                }
                detailService.onArticle(article);
            }
        } else if (useNewDetail) {
            NewDetailSessionManager newDetailSessionManager = NewDetailSessionManager.Companion.obtain(DisplaySettings.getInstance().getDetailWebPreload());
            if (newDetailSessionManager != null) {
                newDetailSessionManager.preload(article.mArticleUrl);
            }
        } else if (article.needsContentLoad() && NetworkMonitor.getInstance().isWifi()) {
            if (loader != null) {
                loader.load(article.getItemKey(), article, null, null);
            }
        }
    }

    public void pauseLoading() {
        if (loader != null) {
            loader.pause();
        }
    }

    public void release() {
        if (loader != null) {
            loader.stop();
        }
        loader = null;
    }


    boolean loadArticle(Article article) {
        if (article == null) {
            return false;
        }

        ArticleDetailState result = null;
        boolean isLiveOrGifCard = ArticleListUtils.isLiveType(article.mListStyle)
                || ArticleListUtils.isGifType(article.mListStyle);
        // Live and GIF cards that are missing required fields force a refresh rather than reusing
        // a cached detail.
        boolean forceRefresh = isLiveOrGifCard && article.isMissingRequiredFields();

        try {
            AppContextHolder holder = AppContextHolder.getInstance(context);
            if (holder != null) {
                result = holder.queryDetail(article, forceRefresh);
            }
            // A detail counts as loaded when its sourceName is non-empty; for a live or GIF card
            // the returned article must also be complete, otherwise the detail is fetched again
            // below.
            boolean loaded = result != null && !StringUtils.isEmpty(result.sourceName);
            if (loaded) {
                boolean isFull = !isLiveOrGifCard || (result.article != null
                        && !result.article.isMissingRequiredFields());
                if (isFull) {
                    return true;
                }
            }

            result = ArticleQueryThread.fetchArticleDetail(holder, null, null,
                    article.mAggrType, forceRefresh, article.mItemId, false, article.mGroupId);
            // The fresh coupon-events fields are copied onto the feed's article only when a forced
            // refresh returned a complete article.
            if (isLiveOrGifCard && forceRefresh && result.article != null
                    && !result.article.isMissingRequiredFields()) {
                ArticleExtensionsKt.updateCouponEventsFields(article, result.article);
            }
        } catch (Throwable e) {
            // a failed load falls back to whatever detail was obtained so far
        }
        // After a throw, result still holds the first query's detail, so a live or GIF card whose
        // second fetch failed can still report true.
        return result != null && !StringUtils.isEmpty(result.sourceName);
    }

    void markContentLoaded(Article article, boolean result) {
        if (result && article != null) {
            article.mContentLoaded = true;
        }
    }
}
