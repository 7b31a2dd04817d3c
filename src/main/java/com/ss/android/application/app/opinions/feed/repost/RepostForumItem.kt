/*
 * Renders a forum-repost opinion card on top of the large-image feed holder, adding a head view, a
 * forum body view and an info view that bindViews finds under the common layout root. refresh
 * rebinds those three views from the current article. bindData runs the base binding and then
 * checks the previous adapter item to decide whether the top divider shows.
 */
package com.ss.android.application.app.opinions.feed.repost

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.OpinionBodyFactory
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostForumView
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

class RepostForumItem(parent: ViewGroup, listAdapter: FeedCardView, context: Context, listContext: ArticleActionCallback, private val feedType: Int):
    LargeImageFeedHolder(parent, listAdapter, context, listContext, feedType) {

    private lateinit var mOpinionFeedHeadView: OpinionHeadView
    private lateinit var mOpinionBodyView: OpinionBodyRepostForumView
    private lateinit var mOpinionFeedActionView: OpinionFeedInfoView
    private var coverView: View? = null
    private var topDivider: View? = null
    private val listAdapter = listAdapter
    /**
     * This runs after the base constructor and reads the lateinit head and body views, so
     * bindViews must already have assigned them, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    init {
        mOpinionFeedHeadView.setEventParamHelper(listContext.eventParamHelper)
        mOpinionBodyView.mEventParamHelper = listContext.eventParamHelper
    }

    override fun bindViews(view: View?) {
        super.bindViews(view)
        topDivider = commonLayoutInfo.root.findViewById(R.id.opinion_top_divider)
        coverView = commonLayoutInfo.root.findViewById(R.id.opinion_cover_for_editing)
        mOpinionFeedActionView = commonLayoutInfo.root.findViewById(R.id.opinion_feed_info_view)
        mOpinionFeedHeadView = commonLayoutInfo.root.findViewById(R.id.opinion_header)
        mOpinionBodyView = commonLayoutInfo.root.findViewById(R.id.opinion_body_view)
    }

    /**
     * The head, body and info views are rebound from this.article after the base refresh, in that
     * order.
     */
    override fun refresh() {
        super.refresh()
        // Despite its name, onSaveClick here only rebinds the head view from the article.
        onSaveClick(this.article)
        mOpinionBodyView.bindOpinion(this.article, videoCoverViews, feedType, clickListener)
        onArticleBound(this.article)
    }

    override fun onArticleBound(cellRef: FeedItem) {
        mOpinionFeedActionView.bind(this, cellRef, actionHandler)
    }

    override fun onSaveClick(cellRef: FeedItem) {
        // The second argument is always true, and the third is true only when feedType equals 10.
        mOpinionFeedHeadView.bindData(cellRef.article, true, feedType == 10)
        mOpinionFeedHeadView.bindViewHolder(this, feedType)
    }

    override fun bindData(
        cellRef: FeedItem?,
        position: Int,
        flag: Boolean?,
        list: List<Any>?
    ) {
        super.bindData(cellRef, position, flag, list)
        // Position 0 has no previous item to compare with, so after the base binding the divider
        // keeps its current state.
        if (position <= 0) return

        val article = cellRef?.article ?: return
        if (!article.isKOL()) {
            ThrowableReporter.reportThrowable(Throwable("Current cellRef is unexpected!"))
            return
        }

        // If the previous item is not a FeedItem, the cast gives null and the divider is left
        // untouched.
        val beforeCell = listAdapter.getItem(position - 1) as? FeedItem
        if (null != beforeCell) {

            // Whether before item plain kol.
            val beforePlainItem = beforeCell.article?.let{
                it.isKOL()
            } == true || beforeCell.article?.isFakeKolLargeImage() == true

            // The divider is hidden after a KOL or fake-KOL large-image item and shown after any
            // other item whose type is 0 or more. With a negative previous type such as -1, the
            // divider keeps whatever visibility the recycled view last had.
            if (beforePlainItem) setDividerVisible(false)
            else if (beforeCell.type >= 0) setDividerVisible(true)
        }
    }

    private fun setDividerVisible(isVisible: Boolean) {
        ViewUtils.setVisibility(topDivider, if (isVisible) View.VISIBLE else View.GONE)
    }

    override fun setQuickClickMode(enabled: Boolean) {
        super.setQuickClickMode(enabled)
        OpinionBodyFactory.bindCellClick(enabled, coverView, commonLayoutInfo.root, actionHandler, this.article)
    }

    override fun getLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_repost_forum
    }

    override fun getVideoLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_repost_forum_with_delete
    }
}
