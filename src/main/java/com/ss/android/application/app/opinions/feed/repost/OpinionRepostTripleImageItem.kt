/*
 * A list view holder for an opinion card, based on LargeImageFeedHolder, whose body is an
 * OpinionBodyRepostTripleImageView placed between a header and an info bar. While the base class
 * is constructed, bindViews looks these views up by id in layoutRefs.root, and the init block then
 * passes the list context's event parameter helper to the header and the body. refresh rebinds the
 * three parts in a fixed order from the current article. bindData then decides whether the top
 * divider shows, based on the type and article of the item at the previous position.
 */
package com.ss.android.application.app.opinions.feed.repost

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.OpinionBodyFactory
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostTripleImageView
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

class OpinionRepostTripleImageItem(parent: ViewGroup, listAdapter: FeedCardView, context: Context, listContext: ArticleActionCallback, listType: Int) : LargeImageFeedHolder(parent, listAdapter, context, listContext, listType) {

    /**
     * These are assigned in init, which runs after the base constructor, so any callback reached
     * from that constructor sees listType as 0.
     */
    private val listType: Int
    private val listAdapter: FeedCardView
    /**
     * These are lateinit, so using one before bindViews has set it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var headView: OpinionHeadView
    private lateinit var bodyView: OpinionBodyRepostTripleImageView
    private lateinit var feedInfoView: OpinionFeedInfoView
    private var coverView: View? = null
    private var topDivider: View? = null

    init {
        this.listAdapter = listAdapter
        this.listType = listType
        // the views are bound by bindViews() while the base class is constructed
        headView.setEventParamHelper(listContext.eventParamHelper)
        bodyView.mEventParamHelper = listContext.eventParamHelper
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        topDivider = layoutRefs.root.findViewById(R.id.opinion_top_divider)
        coverView = layoutRefs.root.findViewById(R.id.opinion_cover_for_editing)
        feedInfoView = layoutRefs.root.findViewById(R.id.opinion_feed_item_layout_repost_triple_image_feed_info_view)
        headView = layoutRefs.root.findViewById(R.id.opinion_feed_item_layout_repost_triple_image_header)
        bodyView = layoutRefs.root.findViewById(R.id.opinion_feed_item_layout_repost_triple_image_body_view)
    }

    /**
     * The header goes through onSaveClick, then the body gets the video cover views and the click
     * listener, and the info bar is bound last.
     */
    override fun refresh() {
        super.refresh()
        onSaveClick(article)
        bodyView.bindOpinion(article, videoCoverViews, listType, clickListener)
        onArticleBound(article)
    }

    override fun onArticleBound(cellRef: FeedItem) {
        feedInfoView.bind(this, cellRef, actionHandler)
    }

    override fun onSaveClick(cellRef: FeedItem) {
        // true is passed as the third argument only when listType equals 10; the header is then
        // tied to this holder.
        headView.bindData(cellRef.article, true, listType == 10)
        headView.bindViewHolder(this, listType)
    }

    override fun bindData(cellRef: FeedItem?, position: Int, flag: Boolean?, payloads: List<Any>) {
        super.bindData(cellRef, position, flag, payloads)
        // The first position has nothing above it, so the divider is not changed.
        if (position <= 0) {
            return
        }
        val article = cellRef?.article ?: return
        // A non-KOL article is reported as a throwable and binding stops, leaving the divider as
        // it was.
        if (!article.isKOL()) {
            ThrowableReporter.reportThrowable(Throwable("Current cellRef is unexpected!"))
            return
        }
        // If the previous item is not a FeedItem, the method returns without touching the divider.
        val prevCellRef = listAdapter.getItem(position - 1) as? FeedItem ?: return
        val preIsOpinion = prevCellRef.article?.let {
            it.isKOL() || it.isFakeKolLargeImage()
        } ?: false
        // Worked example at position 5: if position 4 holds a fake KOL large image, the divider is
        // GONE; if it holds a normal card of type 2, it is VISIBLE. A negative type keeps the
        // recycled state.
        if (preIsOpinion) {
            setTopDividerVisible(false)
        } else if (prevCellRef.type >= 0) {  //  显示分割线
            setTopDividerVisible(true)
        }
    }

    private fun setTopDividerVisible(visible: Boolean) {
        // GONE collapses the divider so it leaves no gap.
        ViewUtils.setVisibility(topDivider, if (visible) View.VISIBLE else View.GONE)
    }

    override fun setQuickClickMode(doubleTapTiming: Boolean) {
        super.setQuickClickMode(doubleTapTiming)
        // The click binding covers both the cover view and the whole root, using the double-tap
        // flag and the current article.
        OpinionBodyFactory.bindCellClick(doubleTapTiming, coverView, layoutRefs.root, actionHandler, article)
    }

    override fun getLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_repost_triple_image
    }

    override fun getVideoLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_repost_triple_image_with_delete
    }
}
