/*
 * Renders the feed card for a repost shown with two images, handled through the general
 * AbsOpinionBodyView type. After bindViews looks up the header, body, feed-info, divider and cover
 * views, refresh rebinds them from the holder's article. It uses onSaveClick for the header,
 * bindOpinion for the body and onArticleBound for the feed info. bindData adds a rule that hides
 * or shows the top divider depending on the list item just before this one.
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

class RepostDoubleImageFeedItem(
  parent: ViewGroup,
  private val listAdapter: FeedCardView,
  context: Context,
  listContext: ArticleActionCallback,
  private var feedStyle: Int
) : LargeImageFeedHolder(
  parent,
  listAdapter,
  context,
  listContext,
  feedStyle
) {
  private var coverView: View? = null

  private lateinit var bodyView: AbsOpinionBodyView

  private var topDivider: View? = null

  private lateinit var headView: OpinionHeadView

  private lateinit var feedInfoView: OpinionFeedInfoView

  /**
   * Reading the lateinit headView and bodyView here needs bindViews to have set them first, or an
   * UninitializedPropertyAccessException is thrown.
   */
  init {
    headView.setEventParamHelper(listContext.eventParamHelper)
    bodyView.mEventParamHelper = listContext.eventParamHelper
  }

  override fun getLayoutId(): Int {
    return R.layout.opinion_feed_item_layout_repost_double_image
  }

  override fun getVideoLayoutId(): Int {
    return R.layout.opinion_feed_item_layout_repost_double_image_with_delete
  }

  override fun bindViews(view: View?) {
    super.bindViews(view)

    topDivider = commonLayoutInfo.root.findViewById(R.id.opinion_top_divider)
    coverView = commonLayoutInfo.root.findViewById(R.id.opinion_cover_for_editing)
    feedInfoView = commonLayoutInfo.root.findViewById(R.id.opinion_feed_info_view) as OpinionFeedInfoView
    headView = commonLayoutInfo.root.findViewById(R.id.opinion_header) as OpinionHeadView
    // The body is typed as the base AbsOpinionBodyView, so any subclass placed at this id in
    // either layout is accepted; a missing view makes the cast throw.
    bodyView =
        commonLayoutInfo.root.findViewById(R.id.opinion_body_view) as AbsOpinionBodyView
  }

  override fun refresh() {
    super.refresh()
    // The head, then the body, then the feed info are rebound from this.article once the base refresh
    // is done.
    onSaveClick(this.article)
    bodyView.bindOpinion(this.article, videoCoverViews, feedStyle, clickListener)
    onArticleBound(this.article)
  }

  override fun onArticleBound(cellRef: FeedItem) {
    feedInfoView.bind(this, cellRef, actionHandler)
  }

  override fun onSaveClick(cellRef: FeedItem) {
    // The last argument is true only when feedStyle is 10, so style 10 passes true and style 5
    // passes false.
    headView.bindData(cellRef.article, true, feedStyle == 10)
    headView.bindViewHolder(this, feedStyle)
  }

  override fun setQuickClickMode(isDoubleTapTiming: Boolean) {
    super.setQuickClickMode(isDoubleTapTiming)
    // Runs after the base setup, attaching the cell click to coverView and the root with
    // actionHandler.
    OpinionBodyFactory.bindCellClick(
        isDoubleTapTiming,
        coverView,
        commonLayoutInfo.root,
        actionHandler,
        this.article
    )
  }

  override fun bindData(
    item: FeedItem?,
    cellIndex: Int,
    isSearch: Boolean?,
    payloads: MutableList<Any>?
  ) {
    super.bindData(
        item,
        cellIndex,
        isSearch,
        payloads
    )
    // Index 0 has nothing above it, so the method returns before getItem could be called with -1.
    if (cellIndex <= 0) return
    val itemArticle = item?.article ?: return
    if (!itemArticle.isKOL()) {
      ThrowableReporter.reportThrowable(Throwable("Current cellRef is unexpected!"))
      return
    }
    // Hide the top divider when the previous card is an opinion card too
    val prevCellRef = this.listAdapter.getItem(cellIndex - 1) as? FeedItem
    // With cellIndex 7, item 6 is inspected: a KOL or fake KOL large image hides the divider,
    // another FeedItem with type 0 or more shows it, and otherwise the divider keeps its
    // visibility.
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
