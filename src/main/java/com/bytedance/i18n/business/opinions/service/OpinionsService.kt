/*
 * Contract for the opinions features used by the app: event reporting, UGC access, binding author
 * and title views, opening hashtag, image viewer and detail screens, and creating feed view
 * holders. OpinionsServiceImpl supplies the working behavior, and EmptyOpinionsService returns
 * no-op defaults. LazyOpinionsService forwards to the implementation returned by ServiceManager.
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

interface OpinionsService {
  fun getEventReporter(): OpinionsEventReporter

  /**
   * Nullable, and the empty service returns null.
   */
  fun getUgcService(): OpinionsUgcService?

  fun getOpinionAdapter(): OpinionListener

  /**
   * The article may be null.
   */
  fun bindAuthor(authorTextView: TextView, article: Article?)

  fun openHashtag(
    context: Context?,
    eventHelper: EventParamHelper?,
    topicName: String?,
    topicId: Int,
    categoryName: String?,
    categoryKey: String?
  )

  fun openImageViewer(cb: g)

  fun bindTitle(title: AutoCollapseTextView, article: Article, isComment: Boolean, fromList: Boolean)

  fun getCategoryHandler(): OpinionsCategoryHandler

  fun createViewHolderService(
    parent: ViewGroup,
    listAdapter: FeedCardView,
    context: Context,
    listContext: ArticleActionCallback,
    position: Int
  ): OpinionsViewHolderService

  /**
   * Must be non-null, even for the empty service.
   */
  fun getViewHolderClass(): Class<out ArticleProvider>

  /**
   * May be null, as in the empty service.
   */
  fun getActivityClass(): Class<out Activity>?

  fun getArticleOpinionSetting(): TopicReporter

  /**
   * Null when no holder matches viewType.
   */
  fun createFeedViewHolder(
    viewType: Int,
    parent: ViewGroup,
    context: Context,
    listAdapter: FeedCardView,
    listContext: ArticleActionCallback,
    position: Int
  ): RefreshableArticleProvider?

  fun openDetail(
    context: Context,
    cellRef: FeedItem,
    eventHelper: EventParamHelper,
    expanded: Boolean,
    position: Int,
    requestCode: Int?,
    animationOptions: ActivityOptionsCompat?
  )

}
