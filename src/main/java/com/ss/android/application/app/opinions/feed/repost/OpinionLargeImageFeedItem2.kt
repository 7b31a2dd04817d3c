/*
 * Shows a large-image opinion card in the feed, built on LargeImageFeedHolder with a round-corner
 * large-image body. The super constructor calls bindViews to look up every child view in the root
 * layout. The init block then passes the list's event helper to the header and body. bindData
 * decides the top divider from the previous item in listAdapter. refresh rebinds the header, body
 * and info row from this.article. setQuickClickMode ties the cell click to the editing cover.
 */
package com.ss.android.application.app.opinions.feed.repost

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.OpinionBodyFactory
import com.ss.android.application.app.opinions.feed.view.OpinionBodyLargeImageRoundCornerView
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

open class OpinionLargeImageFeedItem2(parent: ViewGroup, private val listAdapter: FeedCardView, context: Context,
                                       listContext: ArticleActionCallback, private val viewType: Int)
    : LargeImageFeedHolder(parent, listAdapter, context, listContext, viewType) {

    private var topDivider: View? = null
    /**
     * Filled in bindViews during the super constructor, which is what lets the init block below
     * read the lateinit fields without throwing.
     */
    private lateinit var headView: OpinionHeadView
    private lateinit var bodyView: OpinionBodyLargeImageRoundCornerView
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
     * After super.refresh, the header is bound first through onSaveClick. Then the body gets the
     * video cover views and click listener, and last the info row is bound through onArticleBound;
     * all three read this.article.
     */
    override fun refresh() {
        super.refresh()
        onSaveClick(this.article)
        bodyView.bindOpinion(this.article, videoCoverViews, viewType, clickListener)
        onArticleBound(this.article)
    }

    override fun onArticleBound(cellRef: FeedItem) {
        feedInfoView.bind(this, cellRef, actionHandler)
    }

    /**
     * Rebinds only the header from cellRef.article. Its last argument is true only for viewType
     * 10.
     */
    override fun onSaveClick(cellRef: FeedItem) {
        headView.bindData(cellRef.article, true, viewType == 10)
        headView.bindViewHolder(this, viewType)
    }

    override fun bindData(item: FeedItem?, position: Int, flag: Boolean?, payloads: MutableList<Any>?) {
        super.bindData(item, position, flag, payloads)
        // With no previous item at position 0, the divider visibility is left as the recycled
        // holder had it.
        if (position <= 0) {
            return
        }
        val cellRef = item ?: return
        val article = cellRef.article ?: return
        // Only KOL articles are expected here; anything else is reported and the divider is not
        // touched.
        if (!article.isKOL()) {
            ThrowableReporter.reportThrowable(Throwable("Current cellRef is unexpected!"))
            return
        }
        // Hide the top divider when the previous item is also an opinion card.
        val lastCellRef = listAdapter.getItem(position - 1) as? FeedItem ?: return
        // Example: at position 4, if item 3 is a KOL or fake KOL large image card, the divider is
        // set GONE so the two cards sit together.
        if (lastCellRef.article?.isKOL() == true || lastCellRef.article?.isFakeKolLargeImage() == true) {
            setDividerVisible(false)
            return
        }
        // Reached only when the previous item is not an opinion card. A negative type leaves the
        // divider unchanged, while type 0 or higher shows it.
        if (lastCellRef.type >= 0) {
            setDividerVisible(true)
        }
    }

    private fun setDividerVisible(show: Boolean) {
        ViewUtils.setVisibility(topDivider, if (show) View.VISIBLE else View.GONE)
    }

    override fun setQuickClickMode(flag: Boolean) {
        super.setQuickClickMode(flag)
        // Called after super so the cell click is bound to the current this.article with the new flag.
        OpinionBodyFactory.bindCellClick(flag, coverForEditing, commonLayoutInfo.root, actionHandler, this.article)
    }

    /**
     * Both layouts must contain every id looked up in bindViews.
     */
    override fun getLayoutId(): Int = R.layout.opinion_feed_item_layout_large_image
    override fun getVideoLayoutId(): Int = R.layout.opinion_feed_item_layout_large_image_with_delete
}
