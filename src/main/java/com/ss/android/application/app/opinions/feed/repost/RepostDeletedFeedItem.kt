/*
 * Shows the feed card for a repost whose source article was deleted, using the same holder flow as
 * the other repost cards. bindViews collects the header, body, feed-info, divider and cover views.
 * refresh binds the header through onSaveClick, the OpinionBodyRepostDeletedView body, and the
 * feed info through onArticleBound, all from the holder's article. bindData sets the top divider
 * from the previous list item. Two layouts are offered, and both must hold the ids that bindViews
 * casts.
 */
package com.ss.android.application.app.opinions.feed.repost

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.OpinionBodyFactory
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostDeletedView
import com.ss.android.application.app.opinions.feed.view.OpinionFeedInfoView
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.isKOL
import com.ss.android.application.article.feed.LargeImageFeedHolder
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.uilib.utils.ViewUtils

class RepostDeletedFeedItem(parent: ViewGroup, private val listAdapter: FeedCardView, context: Context, listContext: ArticleActionCallback, private val feedStyle: Int) : LargeImageFeedHolder(parent, listAdapter, context, listContext, feedStyle) {
    private lateinit var bodyView: OpinionBodyRepostDeletedView

    private var topDivider: View? = null

    private var coverView: View? = null

    private lateinit var headView: OpinionHeadView

    private lateinit var feedInfoView: OpinionFeedInfoView
    override fun getLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_repost_delete
    }

    override fun getVideoLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_repost_deleted_with_delete
    }

    /**
     * headView and bodyView are lateinit and read here, so they must be assigned before this block
     * runs; otherwise Kotlin throws UninitializedPropertyAccessException. Both take the same
     * eventParamHelper.
     */
    init {
        headView.setEventParamHelper(listContext.eventParamHelper)
        bodyView.mEventParamHelper = listContext.eventParamHelper
    }

    override fun bindViews(view: View?) {
        super.bindViews(view)
        topDivider = commonLayoutInfo.root.findViewById(R.id.opinion_top_divider)


        coverView = commonLayoutInfo.root.findViewById(R.id.opinion_cover_for_editing)
        feedInfoView = commonLayoutInfo.root.findViewById(R.id.opinion_feed_info_view) as OpinionFeedInfoView
        headView = commonLayoutInfo.root.findViewById(R.id.opinion_header) as OpinionHeadView

        // A missing or differently typed body view makes this cast throw, whereas topDivider and
        // coverView above are nullable and are not cast.
        bodyView = commonLayoutInfo.root.findViewById(R.id.opinion_body_view) as OpinionBodyRepostDeletedView

    }

    override fun refresh() {
        super.refresh()
        // Head, body and feed info are rebound from the current this.article after the base refresh.
        onSaveClick(this.article)
        bodyView.bindOpinion(this.article, videoCoverViews, feedStyle, clickListener)
        onArticleBound(this.article)
    }

    override fun onArticleBound(cellRef: FeedItem) {

        feedInfoView.bind(this, cellRef, actionHandler)
    }

    override fun onSaveClick(cellRef: FeedItem) {
        // feedStyle == 10 is the only case that passes true as the last argument, for example 10
        // gives true and 0 gives false.
        headView.bindData(cellRef.article, true, feedStyle == 10)
        headView.bindViewHolder(this, feedStyle)
    }

    override fun setQuickClickMode(isDoubleTapTiming: Boolean) {
        super.setQuickClickMode(isDoubleTapTiming)
        // OpinionBodyFactory binds the cell click on coverView and the root with actionHandler,
        // after the base quick-click setup.
        OpinionBodyFactory.bindCellClick(isDoubleTapTiming, coverView, commonLayoutInfo.root, actionHandler, this.article)
    }

    override fun bindData(item: FeedItem?, cellIndex: Int, isSearch: Boolean?, payloads: MutableList<Any>?) {
        super.bindData(item, cellIndex, isSearch, payloads)
        // The first cell, index 0, returns early, so nothing reads position -1 and the divider is
        // not changed.
        if (cellIndex <= 0) return
        val itemArticle = item?.article ?: return
        // A non-KOL article is reported through ThrowableReporter, and the divider is left
        // unchanged.
        if (!itemArticle.isKOL()) {
            ThrowableReporter.reportThrowable(Throwable("Current cellRef is unexpected!"))
            return
        }
        // Hide the top divider when the previous card is an opinion card too
        val prevCellRef = this.listAdapter.getItem(cellIndex - 1) as? FeedItem
        // Example: at cellIndex 2, item 1 being a KOL or fake KOL large image hides the divider; a
        // FeedItem of type 0 or more otherwise shows it; anything else keeps the current state.
        if (prevCellRef != null && (prevCellRef.article?.isKOL() == true || prevCellRef.article?.isFakeKolLargeImage() == true)) {
            setTopDividerVisible(false)
        } else if (prevCellRef != null && prevCellRef.type >= 0) {
            setTopDividerVisible(true)
        }
    }

    private fun setTopDividerVisible(isVisible: Boolean) {
        ViewUtils.setVisibility(topDivider, if (isVisible) View.VISIBLE else View.GONE)
    }

}
