package com.ss.android.application.article.feed.holder.breaking;

import android.content.Context;
import android.view.View;

import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.holder.MultiItemViewHolder;
import com.ss.android.application.subscribe.SubscribeListener;

/**
 * The horizontal list of a subscribe card. While the card is registered with the subscribe
 * manager, a change of a source's subscription draws the list again.
 */
class SubscribeClient extends MultiItemViewHolder implements SubscribeListener {

    SubscribeClient(Context context, ArticleActionCallback feedCallback) {
        super(context, feedCallback);
    }

    void bindView(View itemView) {
        initViews(itemView);
    }

    void bindItem(FeedItem item) {
        bindArticle(item, 0);
    }

    @Override
    public void onSubscribeChanged(long id, boolean subscribed, int which) {
        refreshItems();
    }
}
