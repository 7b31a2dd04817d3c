/*
 * Builds the list holder for a feed view type. It first scans the holder configs for the listener
 * tied to that type, then chooses a view: a header from HeaderViewFactory, an inflated layout, a
 * SubCategoryView, or an empty View for any other type. Types 107 and 108 get BreakingHeaderHolder
 * and NearbyHeaderHolder, and the latter also receives the action callback; every other type gets
 * a plain BaseFeedViewHolder. The listener's onViewCreated2 runs inside the holder constructor, so
 * the listener sees the view before this method returns.
 */
package com.ss.android.application.article.feed.holder.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.category.view.SubCategoryView;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.viewtype.HeaderViewFactory;
import com.ss.android.application.article.feed.holder.breaking.BreakingHeaderHolder;
import com.ss.android.application.article.feed.holder.layout.FeedLayoutResolver;
import com.ss.android.application.article.nearby.headerholder.NearbyHeaderHolder;
import com.ss.android.article.mynews.br.R;

public class FeedHolderFactory {
    /**
     * holderConfigs may be null, which leaves the listener null; parent must not be null because
     * its context is read.
     */
    public static BaseFeedViewHolder createViewHolder(ViewGroup parent, int viewType, SparseArray<HolderConfig> holderConfigs, String categoryId, ArticleActionCallback callback) {
        FeedHolderListener feedHolderListener = null;
        View view;
        BaseFeedViewHolder baseViewHolder;
        // The last config registered for this view type supplies the listener
        if (holderConfigs != null) {
            int size = holderConfigs.size();
            // The loop has no break, so a later match with a null listener also overwrites an
            // earlier non-null one.
            for (int i = 0; i < size; i++) {
                if (holderConfigs.valueAt(i).viewType == viewType) {
                    feedHolderListener = holderConfigs.valueAt(i).listener;
                }
            }
        }
        Context context = parent.getContext();
        if (viewType == 101) {
            view = HeaderViewFactory.obtainHeaderView(context);
            baseViewHolder = new BaseFeedViewHolder(viewType, view, feedHolderListener);
        } else if (viewType == 103) {
            // With a null root and attachToRoot false, the inflated root is returned unattached,
            // and its layout_ attributes are not turned into layout parameters.
            view = LayoutInflater.from(context).inflate(FeedLayoutResolver.getFeedBottomMargin(), null, false);
            baseViewHolder = new BaseFeedViewHolder(viewType, view, feedHolderListener);
        } else if (viewType == 104) {
            view = LayoutInflater.from(context).inflate(R.layout.my_dashboard_info, null, false);
            baseViewHolder = new BaseFeedViewHolder(viewType, view, feedHolderListener);
        } else if (viewType == 105) {
            view = LayoutInflater.from(context).inflate(R.layout.feed_item_short_video_topic_header, null, false);
            baseViewHolder = new BaseFeedViewHolder(viewType, view, feedHolderListener);
        } else if (viewType == ArticleListAdapter.VIEW_TYPE_SUB_CATEGORY) {
            SubCategoryView subCategoryView = new SubCategoryView(context);
            baseViewHolder = new BaseFeedViewHolder(viewType, subCategoryView, feedHolderListener);
        } else if (viewType == 107) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_breaking_news_header_card, null, false);
            baseViewHolder = new BreakingHeaderHolder(viewType, view, feedHolderListener);
        } else if (viewType == 108) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_nearby_channel_header, null, false);
            baseViewHolder = new NearbyHeaderHolder(viewType, view, feedHolderListener, callback);
        } else if (viewType == 109) {
            view = LayoutInflater.from(context).inflate(R.layout.big_gps_remind_viewholder_layout, null, false);
            baseViewHolder = new BaseFeedViewHolder(viewType, view, feedHolderListener);
        } else {
            // Unknown types still get a holder, backed by an empty View, so this method never
            // returns null.
            baseViewHolder = new BaseFeedViewHolder(viewType, new View(context), feedHolderListener);
        }
        return baseViewHolder;
    }
}
