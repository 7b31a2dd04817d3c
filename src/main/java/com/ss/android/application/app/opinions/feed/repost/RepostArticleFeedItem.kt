/*
 * Builds the feed card for a post that reposts an article, on top of LargeImageFeedHolder.
 * bindViews finds the header, body, feed-info, divider and cover views under
 * commonLayoutInfo.root. refresh then fills them from the holder's article through onSaveClick,
 * bindOpinion and onArticleBound. bindData decides whether the top divider shows by looking at the
 * card one position earlier in listAdapter. getTransitionView hands out the body's image cover
 * when the reposted article is a video detail.
 */
package com.ss.android.application.app.opinions.feed.repost

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.OpinionBodyFactory
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostArticleView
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

class RepostArticleFeedItem(parent: ViewGroup, private val listAdapter: FeedCardView, context: Context, listContext: ArticleActionCallback, private val feedStyle: Int) : LargeImageFeedHolder(parent, listAdapter, context, listContext, feedStyle) {
    private var coverView: View? = null

    private lateinit var bodyView: OpinionBodyRepostArticleView

    private var topDivider: View? = null

    private lateinit var headView: OpinionHeadView

    private lateinit var feedInfoView: OpinionFeedInfoView

    /**
     * Both views here are lateinit, so bindViews must already have set them when this block runs,
     * or the access throws UninitializedPropertyAccessException.
     */
    init {
        headView.setEventParamHelper(listContext.eventParamHelper)
        bodyView.mEventParamHelper = listContext.eventParamHelper
    }

    override fun bindViews(view: View?) {
        super.bindViews(view)
        // The casts use as, so a layout without the body, feed-info or header id fails with an
        // exception here; the divider and cover lookups simply stay null.
        bodyView = commonLayoutInfo.root.findViewById(R.id.opinion_body_view) as OpinionBodyRepostArticleView

        topDivider = commonLayoutInfo.root.findViewById(R.id.opinion_top_divider)


        coverView = commonLayoutInfo.root.findViewById(R.id.opinion_cover_for_editing)
        feedInfoView = commonLayoutInfo.root.findViewById(R.id.opinion_feed_info_view) as OpinionFeedInfoView
        headView = commonLayoutInfo.root.findViewById(R.id.opinion_header) as OpinionHeadView

    }

    override fun refresh() {
        super.refresh()
        // Rebinds head, body and feed info from this.article after the base refresh, in that order.
        onSaveClick(this.article)
        bodyView.bindOpinion(this.article, videoCoverViews, feedStyle, clickListener)
        onArticleBound(this.article)
    }

    override fun onArticleBound(cellRef: FeedItem) {

        feedInfoView.bind(this, cellRef, actionHandler)
    }

    override fun onSaveClick(cellRef: FeedItem) {
        // The last argument is true only for feedStyle 10: style 10 passes true, style 3 passes
        // false.
        headView.bindData(cellRef.article, true, feedStyle == 10)
        headView.bindViewHolder(this, feedStyle)
    }

    override fun setQuickClickMode(isDoubleTapTiming: Boolean) {
        super.setQuickClickMode(isDoubleTapTiming)
        // The cell click from OpinionBodyFactory is wired over coverView and the root after the
        // base class has applied its own quick-click mode.
        OpinionBodyFactory.bindCellClick(isDoubleTapTiming, coverView, commonLayoutInfo.root, actionHandler, this.article)
    }

    override fun getLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_repost_article
    }

    override fun getVideoLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_repost_article_with_delete
    }

    override fun bindData(item: FeedItem?, cellIndex: Int, isSearch: Boolean?, payloads: MutableList<Any>?) {
        super.bindData(item, cellIndex, isSearch, payloads)
        // Index 0 has no card above it, so the divider keeps whatever visibility it had and
        // getItem is never asked for index -1.
        if (cellIndex <= 0) return
        val itemArticle = item?.article ?: return
        if (!itemArticle.isKOL()) {
            ThrowableReporter.reportThrowable(Throwable("Current cellRef is unexpected!"))
            return
        }
        // Hide the top divider when the previous card is an opinion card too
        val prevCellRef = this.listAdapter.getItem(cellIndex - 1) as? FeedItem
        // For cellIndex 4 the item at 3 is checked: a KOL or fake KOL large-image article hides
        // the divider, any other FeedItem with type 0 or more shows it, and a non-FeedItem or
        // negative type leaves it unchanged.
        if (prevCellRef != null && (prevCellRef.article?.isKOL() == true || prevCellRef.article?.isFakeKolLargeImage() == true)) {
            setTopDividerVisible(false)
        } else if (prevCellRef != null && prevCellRef.type >= 0) {
            setTopDividerVisible(true)
        }
    }

    private fun setTopDividerVisible(isVisible: Boolean) {
        ViewUtils.setVisibility(topDivider, if (isVisible) View.VISIBLE else View.GONE)
    }

    override fun getTransitionView(): View? {
        // A null at any step of the chain makes the test false, so the base view is returned.
        return if (this.article?.article?.mRepostArticle?.isVideoDetail() == true) {
            bodyView.getImageCoverView()
        } else {
            super.getTransitionView()
        }
    }


}
