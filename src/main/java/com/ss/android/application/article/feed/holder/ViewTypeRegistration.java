/*
 * Pairs a feed view type with a holder class and an optional CellExtra, and builds the matching
 * BaseFeedHolder. createViewHolder never reads holderClass. It chooses the holder by comparing
 * viewType against ArticleListAdapter constants in a fixed else-if chain, so holderClass only
 * records the mapping. extraFactory is passed only to the holders whose constructors take it.
 * FeedHolderFactory keeps one instance per view type, and DefaultFeedActions uses extraFactory to
 * push updated articles.
 */
package com.ss.android.application.article.feed.holder;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.i18n.business.opinions.service.LazyOpinionsService;
import com.bytedance.i18n.business.opinions.service.OpinionsViewHolderService;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.BaseFeedHolder;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.holder.feed.venus.CouponEventsLargeImageViewHolder;
import com.ss.android.application.article.feed.holder.feed.venus.CouponRightImageViewHolder;
import com.ss.android.application.article.feed.holder.feed.venus.EventsRightImageViewHolder;
import com.ss.android.application.article.feed.holder.feed.venus.FeedVideoLargeVenusOptHolder;
import com.ss.android.application.article.feed.holder.feed.venus.HashtagVenusHolder;
import com.ss.android.application.article.feed.holder.feed.venus.LargeImageVenusHolder;
import com.ss.android.application.article.feed.holder.feed.venus.TripleImageVenusHolder;
import com.ss.android.application.article.feed.holder.feed.venus.TwitterLargeImageViewHolder;
import com.ss.android.application.article.feed.holder.feed.venus.TwitterNoImageViewHolder;
import com.ss.android.application.article.feed.holder.feed.venus.TwitterVideoImageViewHolder;
import com.ss.android.application.article.feed.holder.feed.venus.RightImageVenusViewHolder;
import com.ss.android.application.article.feed.holder.feed.venus.VenusFeedCellHolder;
import com.ss.android.application.article.feed.holder.feed.venus.AbemaVideoViewHolder;
import com.ss.android.application.article.feed.holder.feed.venus.VenusLargeImageHolder;
import com.ss.android.application.article.feed.holder.feed.venus.VenusStaggeredViewHolder;
import com.ss.android.application.article.feed.holder.feed.venus.VenusTopicLargeImageHolder;
import com.ss.android.topbuzz.feature.contract.ArticleProvider;
import com.ss.android.topbuzz.feature.contract.CellExtra;

public class ViewTypeRegistration {
    public int viewType;
    public Class<? extends ArticleProvider> holderClass;
    /**
     * Null when the two-argument constructor is used; holders that take it then receive null.
     */
    public CellExtra extraFactory;

    public ViewTypeRegistration(int viewType, Class<? extends ArticleProvider> holderClass, CellExtra extraFactory) {
        // Delegates to the two-argument constructor first, so extraFactory is assigned after
        // viewType and holderClass.
        this(viewType, holderClass);
        this.extraFactory = extraFactory;
    }

    public ViewTypeRegistration(int viewType, Class<? extends ArticleProvider> holderClass) {
        this.viewType = viewType;
        this.holderClass = holderClass;
    }

    public BaseFeedHolder createViewHolder(ViewGroup parent, ArticleListAdapter adapter, Context context, ArticleActionCallback feedCallback, int cellType) {
        // A cellType of 9, 8 or 2 swaps the large-image, triple-image and topic large-image types
        // for VenusFeedCellHolder. For example, VIEW_TYPE_LARGE_IMAGE with cellType 8 gives
        // VenusFeedCellHolder, while the same type with cellType 1 gives LargeImageVenusHolder.
        boolean mIsFressoImageEnabled = cellType == 9 || cellType == 8 || cellType == 2;
        // Branches are tested in order and the first matching constant wins. VIEW_TYPE_FEED_CELL
        // always yields VenusFeedCellHolder, whatever the cellType.
        if (viewType == ArticleListAdapter.VIEW_TYPE_LARGE_IMAGE) {
            if (mIsFressoImageEnabled) {
                return new VenusFeedCellHolder(parent, adapter, context, feedCallback, cellType, extraFactory);
            }
            return new LargeImageVenusHolder(parent, adapter, context, feedCallback, cellType, extraFactory);
        } else if (viewType == ArticleListAdapter.VIEW_TYPE_TRIPLE_IMAGE) {
            if (mIsFressoImageEnabled) {
                return new VenusFeedCellHolder(parent, adapter, context, feedCallback, cellType, extraFactory);
            }
            return new TripleImageVenusHolder(parent, adapter, context, feedCallback, cellType, extraFactory);
        } else if (viewType == ArticleListAdapter.VIEW_TYPE_FEED_CELL) {
            return new VenusFeedCellHolder(parent, adapter, context, feedCallback, cellType, extraFactory);
        } else if (viewType == ArticleListAdapter.VIEW_TYPE_HASHTAG) {
            return new HashtagVenusHolder(parent, adapter, context, feedCallback, cellType, extraFactory);
        } else if (viewType == ArticleListAdapter.VIEW_TYPE_VIDEO_LARGE) {
            return new FeedVideoLargeVenusOptHolder(parent, adapter, context, feedCallback, cellType, extraFactory);
        } else if (viewType == ArticleListAdapter.VIEW_TYPE_VENUS_ARTICLE) {
            return new RightImageVenusViewHolder(parent, adapter, context, feedCallback, cellType, extraFactory);
        }  else if (viewType == ArticleListAdapter.VIEW_TYPE_VENUS_LARGE_IMAGE) {
            return new VenusLargeImageHolder(parent, adapter, context, feedCallback, cellType, extraFactory);
        } else if (viewType == ArticleListAdapter.VIEW_TYPE_TWITTER_NO_IMAGE) {
            // From here on, the twitter, topic, video-item, coupon, events and staggered holders
            // are built without extraFactory.
            return new TwitterNoImageViewHolder(parent, adapter, context, feedCallback, cellType);
        } else if (viewType == ArticleListAdapter.VIEW_TYPE_TWITTER_LARGE_IMAGE) {
            return new TwitterLargeImageViewHolder(parent, adapter, context, feedCallback, cellType);
        }  else if (viewType == ArticleListAdapter.VIEW_TYPE_TWITTER_VIDEO) {
            return new TwitterVideoImageViewHolder(parent, adapter, context, feedCallback, cellType);
        } else if (viewType == ArticleListAdapter.VIEW_TYPE_TOPIC_LARGE_IMAGE) {
            if (mIsFressoImageEnabled) {
                return new VenusFeedCellHolder(parent, adapter, context, feedCallback, cellType, extraFactory);
            }
            // Without the cellType switch, topic holders do not receive extraFactory, even though
            // the VenusFeedCellHolder path above does pass it.
            return new VenusTopicLargeImageHolder(parent, adapter, context, feedCallback, cellType);
        } else if (viewType == ArticleListAdapter.VIEW_TYPE_VENUS_ITEM) {
            return new AbemaVideoViewHolder(parent, adapter, context, feedCallback, cellType);
        } else if (viewType == ArticleListAdapter.VIEW_TYPE_OPINION) {
            // The opinions service may return an object that is not a BaseFeedHolder. In that case
            // the branch falls through and the default holder at the end is returned.
            OpinionsViewHolderService service = LazyOpinionsService.INSTANCE.createViewHolderService(parent, adapter, context, feedCallback, cellType);
            if (service instanceof BaseFeedHolder) {
                return (BaseFeedHolder) service;
            }
        } else if(viewType==ArticleListAdapter.VIEW_TYPE_COUPON_RIGHT_IMAGE){
            return new CouponRightImageViewHolder(parent, adapter, context, feedCallback, cellType);
        } else if(viewType == ArticleListAdapter.VIEW_TYPE_EVENTS_RIGHT_IMAGE){
            return new EventsRightImageViewHolder(parent, adapter, context, feedCallback, cellType);
        } else if(viewType == ArticleListAdapter.VIEW_TYPE_COUPON_LARGE_IMAGE || viewType == ArticleListAdapter.VIEW_TYPE_EVENTS_LARGE_IMAGE){
            return new CouponEventsLargeImageViewHolder(parent, adapter, context, feedCallback, cellType);
        } else if ( viewType == ArticleListAdapter.VIEW_TYPE_STAGGERED) {
            return new VenusStaggeredViewHolder(parent, adapter, context, feedCallback, cellType);
        }
        // Reached for any viewType with no branch above, and for the opinion case when the service
        // object is not a BaseFeedHolder.
        return new DefaultFeedViewHolder(parent, adapter, context, feedCallback, cellType);
    }
}
