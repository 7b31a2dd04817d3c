/*
 * Feed row that shows a hot news carousel by handing view binding, item binding, and pause, stop
 * and destroy to a BreakingNewsCardHolder. It also marks the impression page as hot news before
 * the base impression handling runs.
 */
package com.ss.android.application.article.feed.holder.breaking;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.recyclerview.RecyclerItemCallback;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;

import java.util.concurrent.atomic.AtomicBoolean;

public class HotNewsHolder extends BaseFeedHolder implements RecyclerItemCallback, RecyclerItemLifecycle {
    protected BreakingNewsCardHolder breakingNewsCard;

    public HotNewsHolder(ViewGroup parent, Context context, ArticleListAdapter callback, ArticleActionCallback feedListener, EventParamHelper helper) {
        super(parent, context, callback, feedListener, helper);
    }

    @Override
    protected void bindView(View view, EventParamHelper helper) {
        // bindView runs inside the base constructor, so the card is created here rather than in a
        // field initializer, which would run afterwards and overwrite it.
        if (breakingNewsCard == null) {
            breakingNewsCard = new BreakingNewsCardHolder(context, feedListener);
        }
        breakingNewsCard.bindViews(view);
    }

    @Override
    public void bindItem(FeedItem item, int position, AtomicBoolean firstBind) {
        if (breakingNewsCard != null) {
            breakingNewsCard.bindArticle(item);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_breaking_news_card;
    }

    @Override
    public void onPause() {
        if (breakingNewsCard != null) {
            breakingNewsCard.onPause();
        }
    }

    @Override
    public void onStop() {
        if (breakingNewsCard != null) {
            breakingNewsCard.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (breakingNewsCard != null) {
            breakingNewsCard.onDestroy();
        }
    }

    @Override
    public boolean tryAttachImpression(EventParamHelper page) {
        // Adds is_hot_news = 1 to the page parameters. This class keeps the base getImpression, so
        // the base call then tracks the page through the impression service and returns false. A
        // null page skips the flag but is still passed on.
        if (page != null) {
            page.put("is_hot_news", 1);
        }
        return super.tryAttachImpression(page);
    }
}
