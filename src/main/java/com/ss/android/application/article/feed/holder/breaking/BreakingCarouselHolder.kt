/*
 * A breaking-news carousel card: the item's shareUrl is the title, and the shareUrl of each child
 * is cycled through a CarouselViewFlipper. bindView must run before bindItem and onStop, because
 * it sets the lateinit views and the flip interval; bindItem then sets the texts and starts
 * flipping. Each shown text is reported as an impression. A tap on the card or on any text reports
 * a click for the child currently displayed and opens a route carrying that child's group id. The
 * flip interval lives in the companion object, so all instances share it.
 */
package com.ss.android.application.article.feed.holder.breaking

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.router.h
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.model.EventNames
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.recyclerview.RecyclerItemCallback
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle
import com.ss.android.uilib.textview.CarouselViewFlipper
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.safeGet
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

class BreakingCarouselHolder constructor(
    private val parent: ViewGroup,
    private val context: Context,
    private val listAdapter: ArticleListAdapter,
    private val listContext: ArticleActionCallback, helper: EventParamHelper
) : BaseFeedHolder(parent, context, listAdapter as FeedCardView, listContext, helper),
    RecyclerItemCallback,
    RecyclerItemLifecycle {

    /**
     * These views are assigned in bindView; using them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleView: SSTextView
    private lateinit var flipper: CarouselViewFlipper
    private lateinit var moreIcon: SSImageView

    /**
     * Both are set by bindItem and read by the click and report paths, so they always refer to the
     * item bound last.
     */
    private var item: FeedItem? = null
    private var position : Int? = null
    private val helper = helper

    override fun getLayoutId() = R.layout.layout_breaking_news_carousel_card

    override fun bindView(topView: View, statHelper: EventParamHelper?) {
        titleView = topView.findViewById(R.id.breaking_news_carousel_card_title)
        flipper = topView.findViewById(R.id.breaking_news_carousel_card_flipper)
        moreIcon = topView.findViewById(R.id.breaking_news_carousel_card_more_icon)

        topView.setOnClickListener { onCardClicked() }

        // The setting is used only when it is positive; otherwise the shared interval keeps its
        // current value. It starts at 3000 ms, and a positive setting, once applied, stays for
        // every holder.
        flipIntervalMs = DisplaySettings.getInstance().breakingNewsCardDuration?.intValue?.takeIf { it > 0 } ?: flipIntervalMs
        flipper.setFlipInterval(flipIntervalMs)

        flipper.setItemClickListener(object : CarouselViewFlipper.ItemClickListener {
            override fun onItemClick(index: Int, data: String) {
                onCardClicked()
            }

            // Fires each time the flipper shows a text, so every rotation sends another
            // impression.
            override fun onItemShow(index: Int) {
                reportCarouselItem(index, EventNames.GroupImpressionEvent())
            }
        })
    }

    override fun bindItem(item: FeedItem?, position: Int, impressed: AtomicBoolean?) {
        this.item = item
        this.position = position
        titleView.text = item?.shareUrl
        // Null child shareUrls are kept as null entries; an item with no children produces an
        // empty list.
        val textList = mutableListOf<String?>()
        item?.children?.forEach {
            textList.add(it.shareUrl)
        }
        flipper.setTexts(textList)
        // Flipping starts only here; onShow does nothing, so after onStop the carousel resumes
        // only when bindItem runs again.
        flipper.startFlipping()
    }

    private fun onCardClicked() {
        // The displayed child index picks both the reported child and the group id; with a null
        // item or null children, child and groupId are null.
        val index = flipper.displayedChild
        val child = item?.children?.safeGet(index)
        val groupId = child?.article?.mGroupId
        // The POI id is preferred; otherwise the group id is used as a string, for example no POI
        // and group id 123 gives "123".
        var categoryParameter = listContext.poiItem?.poiId
        if (categoryParameter == null) {
            categoryParameter = groupId?.toString()
        }
        // The click event is sent before the route is built and started.
        reportCarouselItem(index, EventNames.GroupClickEvent())
        val builder = h.a(context, "//inner_topstory")
            .a("click_position_title", item?.shareUrl)
            .a("click_position_sub_title", item?.authorName)
            .a("weather_info", GsonProvider.getGson().toJson(item?.weather))
            .a("article_list_data_key", item?.category)
            .a("source_category", item?.category)
            .a("category_parameter", categoryParameter)
            .a("group_id", groupId)
            .a("arouter_extra_bundle_9527", helper.toBundle(null))
        builder.a()
    }

    override fun onShow() {
    }

    override fun onHide() {

    }

    override fun onStop() {
        flipper.stopFlipping()
    }

    /**
     * Attaches the child's article to the shared helper, which the event params are then built
     * from. The event's enter_from gets a "_carousel" suffix, so "click_category" becomes
     * "click_category_carousel".
     */
    private fun reportCarouselItem(index: Int, event: StatisticEvent2) {
        val categoryBundle = HashMap<String, String>()

        val child = item?.children?.safeGet(index)
        val articleId = child?.article

        StatisticHelper.attachItemInfo(this.helper, articleId)
        val eventHelper = this.helper
        event.combineMapV3(StatisticHelper.buildParamsV3(eventHelper, null))
        categoryBundle["enter_from"] = "${helper.getParam("enter_from")}_carousel"
        // Impressions take the flip interval as both their duration and max duration, for example
        // 3000 ms.
        if (event is EventNames.GroupImpressionEvent) {
            event.mMaxDuration = flipIntervalMs.toLong()
            event.mDuration = flipIntervalMs.toLong()
        }

        event.combineMapV3(categoryBundle)
        StatisticSender.send(event)
    }

    companion object {
        /**
         * Companion state shared by all carousel holders and overwritten by any positive setting
         * in bindView.
         */
        private var flipIntervalMs = 3000
    }
}
