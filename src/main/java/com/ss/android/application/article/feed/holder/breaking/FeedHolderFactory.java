/*
 * Maps one adapter view type, fixed when the factory is built, to a new feed card holder created
 * with the same five constructor arguments. Each listed type builds its own holder class. The two
 * local channel types are built by the local channel service and returned only when the result is
 * a BaseFeedHolder. Any other type, or a service result of another kind, yields null, so callers
 * must handle a null holder.
 */
package com.ss.android.application.article.feed.holder.breaking;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.i18n.business.localchannel.service.LocalChannelServiceProxy;
import com.ss.android.application.app.nativeprofile.UgcUploadVideoViewHolder;
import com.ss.android.application.app.weather.WeatherFeedViewHolder;
import com.ss.android.application.article.card.CardFooterHolder;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.holder.breaking.lastread.LastReadHolder;
import com.ss.android.application.article.feed.holder.ugc.UgcUploadViewHolder;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.topbuzz.feed.card.base.FeedHolder;

public class FeedHolderFactory {

    /**
     * Public and mutable, so changing it after construction changes which holder later calls
     * create.
     */
    public int viewType;

    public FeedHolderFactory(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Checks run in order and each match returns at once, so if two type constants share a value
     * the earlier check wins. Every constructor gets the same parent, context, adapter, listener
     * and event helper.
     */
    public BaseFeedHolder createHolder(ViewGroup parent, Context context, ArticleListAdapter callback, ArticleActionCallback feedListener, EventParamHelper helper) {
        if (viewType == ArticleListAdapter.TYPE_AD_CARD) {

            return new AdCardHolder(parent, context, callback, feedListener, helper);
        }

        if (viewType == ArticleListAdapter.TYPE_BREAKING_NEWS_HEADER) {
            return new BreakingNewsHeaderHolder(parent, context, callback, feedListener, helper);
        }

        if (viewType == ArticleListAdapter.TYPE_CARD_FOOTER) {
            // Holders from other packages, such as this footer and the weather and upload holders
            // below, are returned as BaseFeedHolder, so they must extend it.
            return new CardFooterHolder(parent, context, callback, feedListener, helper);
        }

        if (viewType == ArticleListAdapter.TYPE_FEED_CARD) {
            return new FeedCardHolder(parent, context, callback, feedListener, helper);
        }

        if (viewType == ArticleListAdapter.TYPE_DOUBLE_LIST) {
            // This container chooses between a video child layout and a multi-item child layout
            // for each item, so one holder type covers both.
            return new DoubleListContainerHolder(parent, context, callback, feedListener, helper);
        }

        if (viewType == ArticleListAdapter.TYPE_SUBSCRIBE_FEED) {
            return new SubscribeFeedHolder(parent, context, callback, feedListener, helper);
        }

        if (viewType == ArticleListAdapter.TYPE_HOT_NEWS) {
            // Hot news rows show a carousel of child items.
            return new HotNewsHolder(parent, context, callback, feedListener, helper);
        }

        if (viewType == ArticleListAdapter.TYPE_BREAKING_CAROUSEL) {
            return new BreakingCarouselHolder(parent, context, callback, feedListener, helper);
        }

        if (viewType == ArticleListAdapter.TYPE_TOPIC_CARD) {
            return new TopicCardHolder(parent, context, callback, feedListener, helper);
        }

        if (viewType == ArticleListAdapter.TYPE_TOPIC_CARD_MIDDLE) {
            return new TopicCardMiddleHolder(parent, context, callback, feedListener, helper);
        }

        if (viewType == ArticleListAdapter.TYPE_TOPIC_CARD_SMALL) {
            return new TopicCardSmallHolder(parent, context, callback, feedListener, helper);
        }

        if (viewType == ArticleListAdapter.TYPE_HASHTAG) {
            return new HashtagHolder(parent, context, callback, feedListener, helper);
        }

        if (viewType == ArticleListAdapter.TYPE_LAST_READ) {
            return new LastReadHolder(parent, context, callback, feedListener, helper);
        }

        if (viewType == ArticleListAdapter.TYPE_WEATHER) {
            return new WeatherFeedViewHolder(parent, context, callback, feedListener, helper);
        }

        if (viewType == ArticleListAdapter.TYPE_UGC_UPLOAD_VIDEO) {
            return new UgcUploadVideoViewHolder(parent, context, callback, feedListener, helper);
        }

        if (viewType == ArticleListAdapter.TYPE_UGC_UPLOAD) {
            return new UgcUploadViewHolder(parent, context, callback, feedListener, helper);
        }
        if (viewType == ArticleListAdapter.TYPE_WEB_CARD) {
            return new WebCardViewHolder(parent, context, callback, feedListener, helper);
        }

        if (viewType == ArticleListAdapter.TYPE_LOCAL_PRIMARY) {
            // The service returns a general FeedHolder. A result that is not a BaseFeedHolder,
            // including null, falls through to the final null return.
            FeedHolder primaryItemHolder = LocalChannelServiceProxy.INSTANCE.createPrimaryItemHolder(parent, context, callback, feedListener, helper);
            if (primaryItemHolder instanceof BaseFeedHolder) {
                return (BaseFeedHolder) primaryItemHolder;
            }
        } else if (viewType == ArticleListAdapter.TYPE_BIG_GPS_REMIND) {
            return new BigGpsRemindHolder(parent, context, callback, feedListener, helper);
        } else if (viewType == ArticleListAdapter.TYPE_TIPS) {
            return new TipsHolder(parent, context, callback, feedListener, helper);
        } else if (viewType == ArticleListAdapter.TYPE_GPS_REMIND) {
            return new GpsRemindHolder(parent, context, callback, feedListener, helper);
        } else if (viewType == ArticleListAdapter.TYPE_LOCAL_SECONDARY) {
            FeedHolder secondaryItemHolder = LocalChannelServiceProxy.INSTANCE.createSecondaryItemHolder(parent, context, callback, feedListener, helper);
            if (secondaryItemHolder instanceof BaseFeedHolder) {
                return (BaseFeedHolder) secondaryItemHolder;
            }
        }

        // Reached for unlisted types and for local channel results of another holder kind.
        return null;
    }
}
