/*
 * Shows a text-only opinion card in the feed, built on LargeImageFeedHolder. The super constructor
 * calls bindViews, which looks up the header, body, info row, top divider and editing cover. The
 * init block then passes the list's event helper to the header and body. On each bind, bindData
 * checks the previous list item to decide whether the top divider shows. refresh redraws the card
 * from this.article, and setQuickClickMode rebinds the cell click.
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

class OpinionNoImageFeedItem(parent: ViewGroup, private val listAdapter: FeedCardView, context: Context,
                             listContext: ArticleActionCallback, private val viewType: Int)
    : LargeImageFeedHolder(parent, listAdapter, context, listContext, viewType) {

    private var topDivider: View? = null
    /**
     * Assigned in bindViews, which the super constructor has already run when the init block reads
     * it; a read before that throws for a lateinit field.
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

    /**
     * Header, body and info row are bound in that order from the same this.article.
     */
    override fun refresh() {
        super.refresh()
        onSaveClick(this.article)
        bodyView.bindOpinion(this.article, videoCoverViews, viewType, clickListener)
        onArticleBound(this.article)
    }

    /**
     * Binds the info row with the holder's actionHandler for its actions.
     */
    override fun onArticleBound(cellRef: FeedItem) {
        feedInfoView.bind(this, cellRef, actionHandler)
    }

    override fun onSaveClick(cellRef: FeedItem) {
        // The last argument is true only when viewType equals 10.
        headView.bindData(cellRef.article, true, viewType == 10)
        headView.bindViewHolder(this, viewType)
    }

    override fun bindData(item: FeedItem?, position: Int, flag: Boolean?, payloads: MutableList<Any>?) {
        super.bindData(item, position, flag, payloads)
        // Position 0 has no previous item, so the divider keeps its earlier visibility on a
        // recycled holder.
        if (position <= 0) {
            return
        }
        val cellRef = item ?: return
        val article = cellRef.article ?: return
        // A non-KOL article is reported through ThrowableReporter, and binding of the divider
        // stops there.
        if (!article.isKOL()) {
            ThrowableReporter.reportThrowable(Throwable("Current cellRef is unexpected!"))
            return
        }
        // Hide the top divider when the previous item is also an opinion card.
        val lastCellRef = listAdapter.getItem(position - 1) as? FeedItem ?: return
        // Example: if the item above is a KOL card, the divider is hidden. If it is an ordinary
        // item with type 2, the check below shows the divider.
        if (lastCellRef.article?.isKOL() == true || lastCellRef.article?.isFakeKolLargeImage() == true) {
            setDividerVisible(false)
            return
        }
        // A negative previous type leaves the divider as it was.
        if (lastCellRef.type >= 0) {
            setDividerVisible(true)
        }
    }

    private fun setDividerVisible(show: Boolean) {
        // GONE removes the divider's space, unlike INVISIBLE.
        ViewUtils.setVisibility(topDivider, if (show) View.VISIBLE else View.GONE)
    }

    override fun setQuickClickMode(flag: Boolean) {
        super.setQuickClickMode(flag)
        // Called after super, so the click uses the new flag with this.article.
        OpinionBodyFactory.bindCellClick(flag, coverForEditing, commonLayoutInfo.root, actionHandler, this.article)
    }

    override fun getLayoutId(): Int = R.layout.opinion_feed_item_layout_no_image
    override fun getVideoLayoutId(): Int = R.layout.opinion_feed_item_layout_no_image_with_delete
}
