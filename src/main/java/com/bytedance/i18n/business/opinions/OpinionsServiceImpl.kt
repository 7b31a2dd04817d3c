/*
 * Implements the opinions service by routing calls to concrete opinion screens, presenters and
 * helpers. Most methods are one-line forwards. The reporter, category handler and topic reporter
 * are returned as the OpinionEntranceHelper, OpinionUgcUtil and FollowReporter values.
 * createFeedViewHolder builds a holder through FeedViewFactory and then adjusts
 * LargeImageFeedHolder instances to the adapter's state. openDetail packs the feed item's ids and
 * tracking data into an Intent, stores a one-item FeedPageState in AppData and starts the detail
 * screen. It starts for a result only when a positive request code is given.
 */
package com.bytedance.i18n.business.opinions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.bytedance.i18n.business.opinions.service.OpinionsCategoryHandler
import com.bytedance.i18n.business.opinions.service.OpinionsEventReporter
import com.bytedance.i18n.business.opinions.service.OpinionsService
import com.bytedance.i18n.business.opinions.service.OpinionsUgcService
import com.bytedance.i18n.business.opinions.service.OpinionsViewHolderService
import com.ixigua.touchtileimageview.g
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.opinions.entrance.OpinionEntranceHelper
import com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity
import com.ss.android.application.app.opinions.imageviewer.OpinionImageViewerFragment
import com.ss.android.application.app.opinions.list.OpinionBuffer
import com.ss.android.application.app.opinions.list.OpinionListener
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.app.opinions.setup.FeedViewFactory
import com.ss.android.application.app.opinions.ugc.OpinionUgcUtil
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.feed.LargeImageFeedHolder
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.holder.feed.venus.ImmersiveVideoViewHolder
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.application.article.opinion.follow.FollowReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.ArticleProvider
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.topbuzz.feature.contract.RefreshableArticleProvider
import com.ss.android.uilib.base.AutoCollapseTextView

class OpinionsServiceImpl : OpinionsService {

  /**
   * Returns whatever OpinionNavigator currently holds, which the nullable type allows to be null.
   */
  override fun getUgcService(): OpinionsUgcService? {
    return OpinionNavigator.opinionService
  }

  override fun bindAuthor(authorTextView: TextView, article: Article?) {
    return OpinionDetailPresenter.bindAuthor(authorTextView, article)
  }

  override fun getEventReporter(): OpinionsEventReporter {
    return OpinionEntranceHelper
  }

  override fun openHashtag(
    context: Context?,
    eventHelper: EventParamHelper?,
    topicName: String?,
    topicId: Int,
    categoryName: String?,
    categoryKey: String?
  ) {
    return HashtagDetailActivity.open(context, eventHelper, topicName, topicId, categoryName, categoryKey)
  }

  override fun openImageViewer(cb: g) {
    return OpinionImageViewerFragment.openImageViewer(cb)
  }

  override fun getOpinionAdapter(): OpinionListener {
    // Each call returns a new OpinionBuffer, so callers never receive a shared instance.
    return OpinionBuffer()
  }

  override fun bindTitle(title: AutoCollapseTextView, article: Article, isComment: Boolean, fromList: Boolean) {
    OpinionDetailPresenter.bindTitle(title, article, isComment, fromList)
  }

  override fun getCategoryHandler(): OpinionsCategoryHandler {
    return OpinionUgcUtil
  }

  override fun createViewHolderService(
    parent: ViewGroup,
    listAdapter: FeedCardView,
    context: Context,
    listContext: ArticleActionCallback,
    position: Int
  ): OpinionsViewHolderService {
    // Builds a new ImmersiveVideoViewHolder on each call. getViewHolderClass reports this same
    // class.
    return ImmersiveVideoViewHolder(parent, listAdapter, context, listContext, position)
  }

  override fun getViewHolderClass(): Class<out ArticleProvider> {
    return ImmersiveVideoViewHolder::class.java
  }

  override fun getActivityClass(): Class<out Activity> {
    return HashtagDetailActivity::class.java
  }

  override fun getArticleOpinionSetting() = FollowReporter

  override fun createFeedViewHolder(
    viewType: Int,
    parent: ViewGroup,
    context: Context,
    listAdapter: FeedCardView,
    listContext: ArticleActionCallback,
    position: Int
  ): RefreshableArticleProvider? {
    // Returns null when the factory yields nothing for viewType, so callers must handle a missing
    // holder.
    val provider = FeedViewFactory.create(viewType, parent, context, listAdapter, listContext, position) ?: return null
    // Only video layouts get the delete stub initialized. The as? cast lets holders of other types
    // skip this and the footer step without failing.
    if (listAdapter.useVideoLayout()) {
      (provider as? LargeImageFeedHolder)?.initDeleteStub()
    }
    (provider as? LargeImageFeedHolder)?.setFooterVisible(listAdapter.isRefreshing)
    return provider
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
    // The target Activity class is read from OpinionNavigator at call time.
    val intent = Intent(context, OpinionNavigator.opinionActivityClass)
    // Id, type and impression extras are added only when the item has an article. Without one, the
    // Intent gets only the url, category and list-state extras below.
    cellRef.article?.let { article ->
      if (expanded) {
        // When expanded, the section extra is set to comment. Otherwise it is left out entirely.
        intent.putExtra("section", "comment")
      }
      intent.putExtra("bundle_extra_enter_detail_from_open_url", false)
      intent.putExtra("group_id", cellRef.article?.mGroupId)
      intent.putExtra("item_id", cellRef.article?.mItemId)
      intent.putExtra("aggr_type", cellRef.article?.mAggrType)
      intent.putExtra("detail_type", cellRef.article?.mDetailType)
      // TextUtils.isEmpty covers both null and empty, so a missing impression id leaves impr_id
      // unset.
      if (!TextUtils.isEmpty(article.mImprId)) {
        intent.putExtra("impr_id", article.mImprId)
      }

      // The calling context's simple class name becomes the page name of a new EventParamHelper
      // built from eventHelper.
      val pageName = context.javaClass.simpleName
      EventParamHelper(
        eventHelper,
        pageName
      ).apply {
        put("group_id", article.mGroupId)
        put("item_id", article.mItemId)
      }.also {
        // Copies the helper's bundle, which includes group_id and item_id, into the Intent extras.
        intent.putExtras(it.toBundle(null))
      }
    }
    // log_extra is taken from the item's url and is set only when the url is non-empty.
    if (!TextUtils.isEmpty(cellRef.url)) {
      intent.putExtra("log_extra", cellRef.url)
    }
    if (!TextUtils.isEmpty(cellRef.category)) {
      intent.putExtra("category", cellRef.category)
    }
    // category_parameter is set unconditionally, even when category above was skipped.
    intent.putExtra("category_parameter", cellRef.itemKey)
    // Items without an article fall back to an empty key.
    val dataKey = cellRef.article?.itemKey ?: ""
    // Wraps the single item as a one-element list with position 0, whatever the caller's position
    // is.
    val data = FeedPageState().apply {
      items = listOf(cellRef)
      this.position = 0
    }
    // The page state is stored in AppData under position and dataKey. The same pair is sent below
    // as list_type and article_list_data_key.
    AppData.getInstance().putFeedPageState(data, position, dataKey)
    intent.putExtra("list_type", position)
    intent.putExtra("article_list_data_key", dataKey)
    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
    // context.
    val isActivity = context is Activity
    if (!isActivity) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // A null or non-positive requestCode skips result handling. For example, null becomes 0, and 0
    // > 0 is false, so the call falls to the plain start at the end.
    if ((requestCode ?: 0) > 0) {
      // A Fragment check comes first, then an Activity. Any other context starts without a result
      // and without the animation options.
      when {
        (context as Any) is Fragment -> (context as Any as Fragment).startActivityForResult(intent, requestCode!!, animationOptions?.toBundle())
        isActivity -> (context as Activity).startActivityForResult(intent, requestCode!!, animationOptions?.toBundle())
        else -> context.startActivity(intent)
      }
    } else {
      // Plain start that passes the animation bundle when options were given, or null otherwise.
      context.startActivity(intent, animationOptions?.toBundle())
    }
  }
}
