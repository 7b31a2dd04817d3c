/*
 * Process-wide forwarding point for FeedActions. It is a lazily created singleton that passes each
 * call to the handler last stored by setHandler, which DefaultFeedActions.start sets. Only
 * refreshArticle tolerates a missing handler. The other three methods call the handler directly,
 * so they require a handler to be set first.
 */
package com.ss.android.application.article.feed.service;

import android.app.Activity;
import android.content.Context;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;

public class FeedActionDelegate implements FeedActions {
    private FeedActions handler;

    public void setHandler(FeedActions handler) {
        this.handler = handler;
    }

    @Override
    public boolean trackEvent(final Activity activity, final StatisticEvent ev, final StatisticParams sp) {
        return handler.trackEvent(activity, ev, sp);
    }

    @Override
    public boolean shareArticle(final Activity activity, final DetailActionListener detailActionListener, final Article article, final String categoryName) {
        return handler.shareArticle(activity, detailActionListener, article, categoryName);
    }

    @Override
    public void handleAction(final Context context, final String source) {
        handler.handleAction(context, source);
    }

    @Override
    public void refreshArticle(final int pos, final Article torefresh) {
        // A refresh request made before any handler is installed is dropped instead of failing.
        if (handler == null) {
            return;
        }
        handler.refreshArticle(pos, torefresh);
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile FeedActionDelegate instance;

    public static FeedActionDelegate getInstance() {
        if (instance == null) {
            synchronized(FeedActionDelegate.class) {
                if (instance == null) {
                    instance = new FeedActionDelegate();
                }
            }
        }

        return instance;
    }
}
