/*
 * Process-wide singleton that forwards every OpinionsService call unchanged to the implementation
 * obtained from ServiceManager. The lookup runs once, when the object is first accessed, and is
 * cached in delegate. The implementation returned at that moment serves every later call. No
 * method adds arguments, catches errors or changes results, so return values, nulls and exceptions
 * come straight from the delegate.
 */
package com.bytedance.i18n.business.opinions.service

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import com.bytedance.i18n.servicecache.ServiceManager
import com.ixigua.touchtileimageview.g
import com.ss.android.application.app.opinions.list.OpinionListener
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.ArticleProvider
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.topbuzz.feature.contract.RefreshableArticleProvider
import com.ss.android.uilib.base.AutoCollapseTextView

object LazyOpinionsService : OpinionsService {
  /**
   * Kotlin runs this during object initialization. If the lookup throws, that first access fails,
   * and later accesses to the object fail too.
   */
  private val delegate = ServiceManager.getService(OpinionsService::class.java)

  override fun getEventReporter(): OpinionsEventReporter {
    return delegate.getEventReporter()
  }

  /**
   * May be null, for example when the delegate is EmptyOpinionsService.
   */
  override fun getUgcService(): OpinionsUgcService? {
    return delegate.getUgcService()
  }

  override fun getOpinionAdapter(): OpinionListener {
    return delegate.getOpinionAdapter()
  }

  override fun bindAuthor(authorTextView: TextView, article: Article?) {
    delegate.bindAuthor(authorTextView, article)
  }

  override fun openHashtag(
    context: Context?,
    eventHelper: EventParamHelper?,
    topicName: String?,
    topicId: Int,
    categoryName: String?,
    categoryKey: String?
  ) {
    delegate.openHashtag(context, eventHelper, topicName, topicId, categoryName, categoryKey)
  }

  override fun openImageViewer(cb: g) {
    delegate.openImageViewer(cb)
  }

  override fun bindTitle(title: AutoCollapseTextView, article: Article, isComment: Boolean, fromList: Boolean) {
    delegate.bindTitle(title, article, isComment, fromList)
  }

  override fun getCategoryHandler(): OpinionsCategoryHandler {
    return delegate.getCategoryHandler()
  }

  override fun createViewHolderService(
    parent: ViewGroup,
    listAdapter: FeedCardView,
    context: Context,
    listContext: ArticleActionCallback,
    position: Int
  ): OpinionsViewHolderService {
    // The delegate decides what holder is built. With EmptyOpinionsService, the result throws when
    // its article is read.
    return delegate.createViewHolderService(parent, listAdapter, context, listContext, position)
  }

  override fun getViewHolderClass(): Class<out ArticleProvider> {
    return delegate.getViewHolderClass()
  }

  /**
   * Null passes through unchanged, as EmptyOpinionsService returns.
   */
  override fun getActivityClass(): Class<out Activity>? {
    return delegate.getActivityClass()
  }

  /**
   * Expression body, so the return type is whatever the interface declares for this method.
   */
  override fun getArticleOpinionSetting() = delegate.getArticleOpinionSetting()

  override fun createFeedViewHolder(
    viewType: Int,
    parent: ViewGroup,
    context: Context,
    listAdapter: FeedCardView,
    listContext: ArticleActionCallback,
    position: Int
  ): RefreshableArticleProvider? {
    // Null passes through when the delegate has no holder for viewType.
    return delegate.createFeedViewHolder(viewType, parent, context, listAdapter, listContext, position)
  }

  override fun openDetail(
    context: Context,
    cellRef: FeedItem,
    eventHelper: EventParamHelper,
    expanded: Boolean,
    position: Int,
    requestCode: Int?,
    animationOptions: ActivityOptionsCompat?
  ) {
    // Intent construction, page state storage and request code handling all happen inside the
    // delegate.
    delegate.openDetail(context, cellRef, eventHelper, expanded, position, requestCode, animationOptions)
  }
}
