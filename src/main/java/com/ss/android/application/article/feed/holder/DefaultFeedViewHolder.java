/*
 * Fallback feed holder that keeps all of LargeImageFeedHolder's behaviour but uses one default
 * item layout for both regular and video items. FeedHolderFactory and ViewTypeRegistration build
 * it whenever they cannot produce a more specific holder.
 */
package com.ss.android.application.article.feed.holder;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.LargeImageFeedHolder;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.article.mynews.br.R;

public class DefaultFeedViewHolder extends LargeImageFeedHolder {

    @Override
    protected int getLayoutId() {
        return R.layout.feed_default_item_layout;
    }

    /**
     * Returns the same layout as getLayoutId, so video items get no separate layout here.
     */
    @Override
    protected int getVideoLayoutId() {
        return R.layout.feed_default_item_layout;
    }

    public DefaultFeedViewHolder(final ViewGroup parent, final ArticleListAdapter adapter, final Context context,
                                 final ArticleActionCallback callback, final int cellType) {
        super(parent, adapter, context, callback, cellType);
    }
}
