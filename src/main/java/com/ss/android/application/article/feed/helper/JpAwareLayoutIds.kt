/*
 * Supplies layout and drawable resource ids for feed and detail cells. It switches to a
 * jp-prefixed variant whenever isEnabled is true. isEnabled is recomputed on every property read
 * from the feature flag service and AppData's native flag, so results are never cached and can
 * change between calls. Most FeedLayoutConfig overrides here, whatever their names, return
 * R.layout ids. Only spanCount and enabledFlag return plain numbers.
 */
package com.ss.android.application.article.feed.helper

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.article.mynews.br.R
import com.ss.android.topbuzz.feature.contract.FeedLayoutConfig

object JpAwareLayoutIds : FeedLayoutConfig {
    override val paddingEnd: Int
        get() = if (isEnabled) R.layout.jp_related_news_item_no_image_venus else R.layout.related_news_item_no_image_venus

    override val bottomMargin: Int
        get() = if (isEnabled) R.layout.jp_related_news_item_venus else R.layout.related_news_item_venus

    /**
     * 1 when the jp variant is enabled, else 0.
     */
    val enabledFlag: Int
        get() = if (isEnabled) 1 else 0

    /**
     * A plain count, not a resource id: 2 when enabled, 6 otherwise.
     */
    override val spanCount: Int
        get() = if (isEnabled) 2 else 6

    val spanCount2: Int
        get() = if (isEnabled) R.layout.jp_cell_info_layout_venus_opt else R.layout.feed_info_layout_venus

    override val width: Int
        get() = if (isEnabled) R.layout.jp_detail_video_description_layout else R.layout.detail_video_layout

    override val height: Int
        get() = if (isEnabled) R.layout.jp_detail_info_natant_view_layout_save_video else R.layout.detail_info_natant_view_layout_480

    override val topMargin: Int
        get() = if (isEnabled) R.layout.jp_feed_item_article_large_image_venus else R.layout.opt_feed_item_article_large_image_venus

    override val offset: Int
        get() = if (isEnabled) R.layout.jp_feed_large_image_layout_venus_opt else R.layout.feed_large_image_layout_venus_opt

    override val leftMargin: Int
        get() = if (isEnabled) R.layout.jp_detail_info_first_header_bg_round else R.layout.detail_info_first_header_bg_round

    /**
     * rightMargin, minItems, maxItems, itemSpacing, tripleImageLayout and hashtagsCardLayout
     * ignore the flag and always return a single layout.
     */
    override val rightMargin: Int
        get() = R.layout.feed_item_topbuzz_topic_card_venus_opt_small

    override val minItems: Int
        get() = R.layout.feed_item_topbuzz_topic_card_venus_opt_middle

    override val maxItems: Int
        get() = R.layout.feed_item_video_large_venus_opt

    override val paddingStart: Int
        get() = if (isEnabled) R.layout.jp_feed_item_article_no_image_venus else R.layout.opt_feed_item_article_no_image_venus

    /**
     * The no-image cell, as paddingStart.
     */
    override val lineSpacing: Int
        get() = paddingStart

    /**
     * Returns the same layout as the disabled branch of topMargin, even when the jp variant is
     * enabled.
     */
    override val itemSpacing: Int
        get() = R.layout.opt_feed_item_article_large_image_venus

    val topicCardLayout: Int
        get() = if (isEnabled) R.layout.jp_feed_item_topbuzz_topic_card_venus_opt else R.layout.feed_item_topbuzz_topic_card_venus_opt

    override val viewType: Int
        get() = if (isEnabled) R.layout.jp_feed_item_article_right_image_venus else R.layout.opt_feed_item_article_right_image_venus

    val tripleImageLayout: Int
        get() = R.layout.opt_feed_item_article_triple_image_venus

    /**
     * Both the feature flag and AppData's native flag must be true. Because the service lookup
     * runs on every call, each flag-dependent property pays for it.
     */
    override val isEnabled: Boolean
        get() = ServiceManager.getService(FeatureFlagService::class.java).isEnabled() && AppData.getInstance().isNative

    val noImageDeleteLayout: Int
        get() = if (isEnabled) R.layout.jp_feed_item_article_no_image_delete_venus else R.layout.opt_feed_item_article_no_image_new_venus

    val rightImageDeleteLayout: Int
        get() = if (isEnabled) R.layout.jp_opt_feed_item_article_right_image_with_delete else R.layout.opt_feed_item_article_right_image_new_venus

    val gifLargeLayout: Int
        get() = if (isEnabled) R.layout.jp_feed_item_gif_large_venus else R.layout.opt_feed_item_gif_large_venus

    val subscriptionItemLayout: Int
        get() = if (isEnabled) R.layout.jp_recommend_subscription_item_layout_venus else R.layout.recommend_subscription_native_profile_item_layout

    val multiItemScrollLayout: Int
        get() = if (isEnabled) R.layout.jp_article_multi_item_scroll_layout_venus else R.layout.article_multi_item_scroll_layout_venus

    /**
     * A drawable id, unlike the layout ids around it.
     */
    val placeholderDrawable: Int
        get() = if (isEnabled) R.drawable.jp_venus_default_simple_image_placeholder else R.drawable.venus_default_simple_image_placeholder

    val lastReadNotifyLayout: Int
        get() = if (isEnabled) R.layout.jp_last_read_notify_layout_venus else R.layout.last_read_notify_layout_venus

    val hashtagsCardLayout: Int
        get() = R.layout.feed_item_hashtags_recommend_card
}
