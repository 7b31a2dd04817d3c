/*
 * No-op implementation of OpinionsService. Action methods return Unit without doing anything, and
 * lookups return null or new instances of each helper interface's nested empty implementation. The
 * topic reporter is a new DefaultTopicReporter. createViewHolderService and getViewHolderClass use
 * the empty view-holder service, whose article getter throws IllegalStateException, so code that
 * reads a holder's article must not rely on this fallback.
 */
package com.bytedance.i18n.business.opinions.service

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import com.ixigua.touchtileimageview.g
import com.ss.android.application.app.opinions.list.OpinionListener
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.opinion.follow.TopicReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.ArticleProvider
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.topbuzz.feature.contract.RefreshableArticleProvider
import com.ss.android.uilib.base.AutoCollapseTextView

class EmptyOpinionsService : OpinionsService {
  override fun getEventReporter() = OpinionsEventReporter.EmptyOpinionsEventReporter()

  /**
   * Null, so callers must cope with having no UGC service.
   */
  override fun getUgcService(): OpinionsUgcService? = null

  /**
   * Returns a new empty listener on each call.
   */
  override fun getOpinionAdapter(): OpinionListener = OpinionListener.EmptyOpinionListener()

  override fun bindAuthor(authorTextView: TextView, article: Article?) = Unit

  override fun openHashtag(
    context: Context?,
    eventHelper: EventParamHelper?,
    topicName: String?,
    topicId: Int,
    categoryName: String?,
    categoryKey: String?
  ) = Unit

  override fun openImageViewer(cb: g) = Unit

  override fun bindTitle(
    title: AutoCollapseTextView,
    article: Article,
    isComment: Boolean,
    fromList: Boolean
  ) = Unit

  override fun getCategoryHandler() = OpinionsCategoryHandler.EmptyOpinionsCategoryHandler()

  /**
   * Returns a new empty holder on each call. Reading its article throws instead of returning a
   * value.
   */
  override fun createViewHolderService(
    parent: ViewGroup,
    listAdapter: FeedCardView,
    context: Context,
    listContext: ArticleActionCallback,
    position: Int
  ): OpinionsViewHolderService = OpinionsViewHolderService.EmptyOpinionsViewHolderService()

  /**
   * Reports the empty holder class, which matches the instances created above.
   */
  override fun getViewHolderClass(): Class<out ArticleProvider> = OpinionsViewHolderService.EmptyOpinionsViewHolderService::class.java

  /**
   * Null, unlike the view holder class, which is never null.
   */
  override fun getActivityClass(): Class<out Activity>? = null

  /**
   * Returns a new DefaultTopicReporter on each call.
   */
  override fun getArticleOpinionSetting() = TopicReporter.DefaultTopicReporter()

  /**
   * Null for every view type, so no feed holder is ever produced.
   */
  override fun createFeedViewHolder(
    viewType: Int,
    parent: ViewGroup,
    context: Context,
    listAdapter: FeedCardView,
    listContext: ArticleActionCallback,
    position: Int
  ): RefreshableArticleProvider? = null

  /**
   * Builds no Intent, stores no page state and starts nothing.
   */
  override fun openDetail(
    context: Context,
    cellRef: FeedItem,
    eventHelper: EventParamHelper,
    expanded: Boolean,
    position: Int,
    requestCode: Int?,
    animationOptions: ActivityOptionsCompat?
  ) = Unit
}
