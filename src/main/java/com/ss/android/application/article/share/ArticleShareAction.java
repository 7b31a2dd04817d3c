/*
 * Share helper tied to one feed item and one view. setArticle keeps the FeedItem and passes its
 * inner article to the parent's overload. A dislike request from the parent becomes a trackEvent
 * call on the callback with the stored item and view, 0 and null.
 */
package com.ss.android.application.article.share;

import android.view.View;

import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.page.AbsActivity;

public class ArticleShareAction extends ArticleShareHelper2 {

    protected FeedItem article2;
    protected View view;

    private ArticleActionCallback adapter;

    public ArticleShareAction(AbsActivity activity, EventParamHelper eventParamHelper, int limitFlags,
                              ArticleActionCallback adapter) {
        super(activity, eventParamHelper, limitFlags);
        this.adapter = adapter;
    }

    public void setArticle(FeedItem article) {
        article2 = article;
        setArticle(article.article);
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    protected void showDislikeDialog() {
        // Without a callback the dislike request is dropped and nothing is tracked.
        if (adapter != null) {
            adapter.trackEvent(article2, view, 0, null);
        }
    }
}
