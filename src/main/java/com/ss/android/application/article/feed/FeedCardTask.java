/*
 * Bundles one feed card's fragment, holder, view, item, flag and ad so that the listeners built
 * from it can reach them. call binds the card's action view through the fragment, passing true and
 * the stored flag along with a FeedVideoListener and three click listeners, and returns null.
 */
package com.ss.android.application.article.feed;

import android.view.View;

import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder;

import java.util.concurrent.Callable;

class FeedCardTask implements Callable {

    final ArticleFeedFragment fragment;
    final BaseFeedHolder holder;
    final View view;
    final FeedItem item;
    final boolean flag;
    final AdSource ad;

    FeedCardTask(ArticleFeedFragment fragment, BaseFeedHolder holder, View view, FeedItem item,
        boolean flag, AdSource ad) {
        this.fragment = fragment;
        this.holder = holder;
        this.view = view;
        this.item = item;
        this.flag = flag;
        this.ad = ad;
    }

    @Override
    public Object call() {
        new VideoProgressListener(this);

        // Each listener keeps this task, so all of them act on the same fragment, item and ad.
        fragment.bindActionView(view, item, true, flag, new FeedVideoListener(this),
            new FeedCardClickListener(this),
            new FeedCardActionClickListener(this),
            new FeedCardMoreClickListener(this));

        return null;
    }
}
