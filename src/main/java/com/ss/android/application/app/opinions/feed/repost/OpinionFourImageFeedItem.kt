/*
 * Shows a four-image opinion card in the feed, built on LargeImageFeedHolder. The super
 * constructor calls bindViews, which finds the header, body, info row, top divider and editing
 * cover in the root view; the init block then gives the list's event helper to the header and
 * body. Each bindData call shows or hides the top divider based on the previous list item. refresh
 * redraws the header, body and info row from the current article, and setQuickClickMode rebinds
 * the cell click over the editing cover.
 */
package com.ss.android.application.app.opinions.feed.repost

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.OpinionBodyFactory
import com.ss.android.application.app.opinions.feed.view.AbsOpinionBodyView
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

class OpinionFourImageFeedItem(parent: ViewGroup, private val listAdapter: FeedCardView, context: Context,
                               listContext: ArticleActionCallback, private val viewType: Int)
    : LargeImageFeedHolder(parent, listAdapter, context, listContext, viewType) {

    private var topDivider: View? = null
    /**
     * Set in bindViews. The init block can read it only because the super constructor has already
     * called bindViews; otherwise the lateinit read throws.
     */
    private lateinit var headView: OpinionHeadView
    private lateinit var bodyView: AbsOpinionBodyView
    private lateinit var feedInfoView: OpinionFeedInfoView
    private var coverForEditing: View? = null

    // The views are already bound by the super constructor at this point.
    init {
        headView.setEventParamHelper(listContext.eventParamHelper)
        bodyView.mEventParamHelper = listContext.eventParamHelper
    }

    override fun bindViews(view: View?) {
        super.bindViews(view)
        topDivider = commonLayoutInfo.root.findViewById(R.id.opinion_top_divider)
        coverForEditing = commonLayoutInfo.root.findViewById(R.id.opinion_cover_for_editing)
        feedInfoView = commonLayoutInfo.root.findViewById(R.id.opinion_feed_info_view)
        headView = commonLayoutInfo.root.findViewById(R.id.opinion_header)
        bodyView = commonLayoutInfo.root.findViewById(R.id.opinion_body_view)
    }

    override fun refresh() {
        super.refresh()
        onSaveClick(this.article)
        bodyView.bindOpinion(this.article, videoCoverViews, viewType, clickListener)
        onArticleBound(this.article)
    }

    override fun onArticleBound(cellRef: FeedItem) {
        feedInfoView.bind(this, cellRef, actionHandler)
    }

    override fun onSaveClick(cellRef: FeedItem) {
        // The third argument is true only when viewType is 10.
        headView.bindData(cellRef.article, true, viewType == 10)
        headView.bindViewHolder(this, viewType)
    }

    override fun bindData(item: FeedItem?, position: Int, flag: Boolean?, payloads: MutableList<Any>?) {
        super.bindData(item, position, flag, payloads)
        // At position 0 there is no previous item, so the divider keeps whatever visibility this
        // recycled holder last had.
        if (position <= 0) {
            return
        }
        val cellRef = item ?: return
        val article = cellRef.article ?: return
        // A non-KOL article is reported as an error and leaves the divider unchanged.
        if (!article.isKOL()) {
            ThrowableReporter.reportThrowable(Throwable("Current cellRef is unexpected!"))
            return
        }
        // Hide the top divider when the previous item is also an opinion card.
        val lastCellRef = listAdapter.getItem(position - 1) as? FeedItem ?: return
        if (lastCellRef.article?.isKOL() == true || lastCellRef.article?.isFakeKolLargeImage() == true) {
            setDividerVisible(false)
            return
        }
        // Example: a previous item of type 0 that is neither KOL nor fake KOL large image shows
        // the divider. A type of -1 leaves the divider as it was.
        if (lastCellRef.type >= 0) {
            setDividerVisible(true)
        }
    }

    private fun setDividerVisible(show: Boolean) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space in the layout.
        ViewUtils.setVisibility(topDivider, if (show) View.VISIBLE else View.GONE)
    }

    override fun setQuickClickMode(flag: Boolean) {
        super.setQuickClickMode(flag)
        // Runs after super, so the cell click is bound with the new flag to this.article.
        OpinionBodyFactory.bindCellClick(flag, coverForEditing, commonLayoutInfo.root, actionHandler, this.article)
    }

    override fun getLayoutId(): Int = R.layout.opinion_feed_item_layout_four_image
    override fun getVideoLayoutId(): Int = R.layout.opinion_feed_item_layout_four_image_with_delete
}
