/*
 * Builds feed view holders for a numeric view type by trying several sources in a fixed order.
 * createHolder asks the community factory first, then the opinions service, then a static table of
 * ViewTypeRegistration entries, and finally falls back to DefaultFeedViewHolder. createCardHolder
 * follows the same pattern for card holders: the community factory, then an optional football
 * service, then a second static table. Both lookup tables are SparseArrays built once in static
 * initializers. A failure while building a holder is logged, rethrown in debug or local-test
 * builds, and otherwise absorbed.
 */
package com.ss.android.application.article.feed.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.football.cards.FootballMatchCardViewHolderFactory;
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
import com.ss.android.application.article.feed.holder.feed.venus.paint.FeedTextStyle;
import com.ss.android.application.article.feed.holder.feed.venus.paint.NoImageTextStyle;
import com.ss.android.application.article.feed.holder.feed.venus.paint.RightImageTextStyle;
import com.ss.android.application.article.feed.holder.feed.venus.paint.SmallImageTextStyle;
import com.ss.android.application.article.feed.holder.feed.venus.paint.WhiteTextStyle;
import com.ss.android.application.community.feedholder.FeedViewHolderFactory;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.topbuzz.feed.card.base.FeedHolder;
import com.ss.android.utils.ErrorReporter;

public class FeedHolderFactory {
    /**
     * One entry per feed view type; only the first five carry a CellExtra text style. The opinion
     * entry's class is fetched from LazyOpinionsService when this class initialises. The coupon
     * and events large-image types are separate keys that share one holder class.
     */
    private static ViewTypeRegistration[] registry =
            new ViewTypeRegistration[]{
                    new ViewTypeRegistration(ArticleListAdapter.VIEW_TYPE_LARGE_IMAGE, LargeImageVenusHolder.class, new FeedTextStyle()),
                    new ViewTypeRegistration(ArticleListAdapter.VIEW_TYPE_TRIPLE_IMAGE, TripleImageVenusHolder.class, new NoImageTextStyle()),
                    new ViewTypeRegistration(ArticleListAdapter.VIEW_TYPE_FEED_CELL, VenusFeedCellHolder.class, new RightImageTextStyle()),
                    new ViewTypeRegistration(ArticleListAdapter.VIEW_TYPE_HASHTAG, HashtagVenusHolder.class, new SmallImageTextStyle()),
                    new ViewTypeRegistration(ArticleListAdapter.VIEW_TYPE_VIDEO_LARGE, FeedVideoLargeVenusOptHolder.class, new WhiteTextStyle()),
                    new ViewTypeRegistration(ArticleListAdapter.VIEW_TYPE_VENUS_ARTICLE, RightImageVenusViewHolder.class),
                    new ViewTypeRegistration(ArticleListAdapter.VIEW_TYPE_TOPIC_LARGE_IMAGE, VenusTopicLargeImageHolder.class),
                    new ViewTypeRegistration(ArticleListAdapter.VIEW_TYPE_VENUS_LARGE_IMAGE, VenusLargeImageHolder.class),

                    new ViewTypeRegistration(ArticleListAdapter.VIEW_TYPE_TWITTER_LARGE_IMAGE, TwitterLargeImageViewHolder.class),
                    new ViewTypeRegistration(ArticleListAdapter.VIEW_TYPE_TWITTER_NO_IMAGE, TwitterNoImageViewHolder.class),
                    new ViewTypeRegistration(ArticleListAdapter.VIEW_TYPE_TWITTER_VIDEO, TwitterVideoImageViewHolder.class),
                    new ViewTypeRegistration(ArticleListAdapter.VIEW_TYPE_VENUS_ITEM, AbemaVideoViewHolder.class),
                    new ViewTypeRegistration(ArticleListAdapter.VIEW_TYPE_OPINION, LazyOpinionsService.INSTANCE.getViewHolderClass()),
                    new ViewTypeRegistration(ArticleListAdapter.VIEW_TYPE_STAGGERED, VenusStaggeredViewHolder.class),
                    new ViewTypeRegistration(ArticleListAdapter.VIEW_TYPE_COUPON_RIGHT_IMAGE, CouponRightImageViewHolder.class),
                    new ViewTypeRegistration(ArticleListAdapter.VIEW_TYPE_EVENTS_RIGHT_IMAGE, EventsRightImageViewHolder.class),
                    new ViewTypeRegistration(ArticleListAdapter.VIEW_TYPE_COUPON_LARGE_IMAGE, CouponEventsLargeImageViewHolder.class),
                    new ViewTypeRegistration(ArticleListAdapter.VIEW_TYPE_EVENTS_LARGE_IMAGE, CouponEventsLargeImageViewHolder.class),


            };

    /**
     * Index of registry keyed by view type, used by createHolder. Because SparseArray.append
     * replaces an existing key, a duplicated view type would keep its last entry here, while
     * findRegistration would return the first.
     */
    private static SparseArray<ViewTypeRegistration> registryByViewType;

    static {
        // This static block must stay textually below the registry initialiser, because static
        // initialisers run in source order; placed above it, the loop would read a null array.
        registryByViewType = new SparseArray<>();
        for (ViewTypeRegistration registration: registry) {
            registryByViewType.append(registration.viewType, registration);
        }
    }

    /**
     * Card factories from the breaking package, one per CARD_VIEW_TYPE constant. Each factory
     * carries its own viewType, which becomes its lookup key below.
     */
    private static com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory[] extraRegistry = new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory[]{
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_1),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_2),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_3),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_4),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_5),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_6),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_7),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_8),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_9),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_10),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_11),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_12),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_13),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_14),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_15),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_16),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_17),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_18),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_19),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_20),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_21),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_22),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_23),
            new com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory(ArticleListAdapter.CARD_VIEW_TYPE_24)
    };

    private static SparseArray<com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory> extraRegistryByViewType;

    static {
        // Runs after extraRegistry is assigned, for the same source-order reason as the first
        // static block.
        extraRegistryByViewType = new SparseArray<>();
        for (com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory registration: extraRegistry) {
            extraRegistryByViewType.append(registration.viewType, registration);
        }
    }
    /**
     * Optional override; while it is null, getCommunityService falls back to a default factory.
     */
    public static FeedViewHolderFactory communityService;
    public static FeedViewHolderFactory getCommunityService() {
        // The default factory is not cached, so each call made while communityService is null
        // builds a new DefaultFeedViewHolderFactory.
        return communityService == null ? new FeedViewHolderFactory.DefaultFeedViewHolderFactory(): communityService;
    }

    /**
     * Never returns null: every path ends with either a created holder or a DefaultFeedViewHolder.
     * Only holders that come from the registry table get the delete-stub and footer setup below.
     */
    public static BaseFeedHolder createHolder(int viewType, ViewGroup parent, ArticleListAdapter adapter, Context context, ArticleActionCallback feedCallback, int cellType) {

        // Holders from the community factory are returned as-is, so they skip initDeleteStub and
        // setFooterVisible.
        BaseFeedHolder baseFeedHolder = getCommunityService().createArticleHolder(viewType, parent, adapter, context, feedCallback, cellType);
        if (baseFeedHolder != null) {
            return baseFeedHolder;
        }
        // The opinions service gets the second chance and is also returned without the extra
        // setup. Its result is cast, so it must be a BaseFeedHolder.
        baseFeedHolder = (BaseFeedHolder) LazyOpinionsService.INSTANCE.createFeedViewHolder(viewType, parent, context, adapter, feedCallback, cellType);
        if (baseFeedHolder != null) {
            return baseFeedHolder;
        }
        // An unregistered view type leaves r null, so baseFeedHolder stays null and the default
        // holder is created below.
        ViewTypeRegistration r = registryByViewType.get(viewType);
        try {
            if (r != null) {
                baseFeedHolder = r.createViewHolder(parent, adapter, context, feedCallback, cellType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logError(new Throwable(e));

            // In release builds the error is only reported. baseFeedHolder is still null from the
            // earlier checks, so the caller receives a DefaultFeedViewHolder instead of a crash.
            if (AppConstants.DEBUG || AppConstants.LOCAL_TEST) {
                throw new RuntimeException("viewType: "+viewType+" ==> "+e);
            }

        }

        // Null here means one of three cases: no registration, a registration that produced null
        // (the opinion branch can do this), or a swallowed exception. The default holder is
        // returned without the visibility and footer setup.
        if (baseFeedHolder == null) {
            baseFeedHolder = new DefaultFeedViewHolder(parent, adapter, context, feedCallback, cellType);
        } else {
            // The delete stub is only prepared while the adapter reports itself visible.
            if (adapter.isVisible()) {
                baseFeedHolder.initDeleteStub();
            }
            // The footer state mirrors whether the adapter is refreshing at the moment the holder
            // is created.
            baseFeedHolder.setFooterVisible(adapter.isRefreshing());
        }

        return baseFeedHolder;
    }

    /**
     * Unlike createHolder, this can return null: when no source knows the view type, or when
     * creation fails in a release build. Callers must handle a missing holder.
     */
    public static com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder createCardHolder(int viewType, ViewGroup parent, Context context, ArticleListAdapter adapter, ArticleActionCallback feedCallback, EventParamHelper eventParamHelper) {
        com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder cardHolder = getCommunityService().createHolder(
                viewType,
                parent,
                context,
                adapter,
                feedCallback,
                eventParamHelper);
        if (cardHolder != null) {
            return cardHolder;
        }
        // The football factory is optional, and a result that is not a com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder is ignored.
        FootballMatchCardViewHolderFactory f =  ServiceManager.getServiceOrNull(FootballMatchCardViewHolderFactory.class);
        // A football result of any other FeedHolder type leaves cardHolder null, so the lookup
        // moves on to the extra registry.
        if (f != null) {
            FeedHolder c = f.createViewHolder(viewType, parent, context, adapter, feedCallback, eventParamHelper);
            if (c instanceof com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder) {
                cardHolder = (com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder) c;
            }

        }

        if(cardHolder != null) {
            return cardHolder;
        }

        // View types outside the CARD_VIEW_TYPE table give r == null and end the lookup with null.
        com.ss.android.application.article.feed.holder.breaking.FeedHolderFactory r = extraRegistryByViewType.get(viewType);
        try {
            if (r != null) {
                return r.createHolder(parent, context, adapter, feedCallback, eventParamHelper);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logError(new Throwable(e));

            // The same debug-only rethrow policy as createHolder applies, but here the release
            // fallback is null rather than a default holder.
            if (AppConstants.DEBUG || AppConstants.LOCAL_TEST) {
                throw new RuntimeException("viewType: "+viewType+" ==> "+e);
            }
            return null;
        }
    }

    /**
     * Scans the registry array in order rather than the SparseArray and returns the first entry
     * whose viewType matches, or null. DefaultFeedActions uses it to reach an entry's CellExtra.
     */
    public static ViewTypeRegistration findRegistration(final int type) {
        for (ViewTypeRegistration registration: registry) {
            if (registration.viewType == type) {
                return registration;
            }
        }
        return null;
    }
}
