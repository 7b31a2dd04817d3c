/*
 * Base class for the hashtag presenters. It keeps the detail activity and sets up a share helper
 * carrying topic tracking parameters. To share, it turns a HashtagInfo into an Article. Loading
 * and cancelling do nothing here and are overridden by subclasses.
 */
package com.ss.android.application.app.opinions.hashtag.presenter

import com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.share.ArticleShareHelper2
import com.ss.android.buzz.RichSpan
import com.ss.android.framework.statistic.StatisticPages
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.page.AbsActivity

abstract class HashtagPresenter(
  val activity: HashtagDetailActivity,
  eventParamHelper: EventParamHelper
) {

  /**
   * The child helper is named after the runtime subclass's simple name. Every share event carries
   * share_type "topic" and topic_class 1.
   */
  private val statisticHelper = EventParamHelper(eventParamHelper, this::class.java.simpleName).apply {
    put("share_type", "topic")
    put("topic_class", 1)
  }
  /**
   * This must come after statisticHelper, because property initialisers run in declaration order
   * and this one reads it.
   */
  private val shareHelper = ArticleShareHelper2(activity as AbsActivity, statisticHelper, 3).apply {
    setScene(7)
  }

  open fun shareHashtag(info: HashtagInfo?) {
    // A null info does nothing, so no dialog opens before the data has loaded.
    info?.let {
      val article = buildArticle(it)
      shareHelper.showShareDialog(article, StatisticPages.DetailActions.NAVIGATION_BAR, 12)
    }
  }

  private fun buildArticle(info: HashtagInfo): Article {
    // info.gid is passed as both of the first two constructor arguments.
    val article = Article(info.gid, info.gid, 0)
    article.mShareUrl = info.shareUrl
    article.mTitle = info.name
    article.mContent = info.description
    article.mRichTitle = info.name
    // The single span covers the whole title, from 0 to the name's length, and carries info.id.
    val item = RichSpan.RichSpanItem("", 0, info.name.length, 2,
        0L, info.id, null)
    article.mRichSpan = RichSpan(arrayOf(item).toList())
    return article
  }

  /**
   * Default no-op, so callers may invoke it on any presenter.
   */
  open fun cancelLoading() {}

  open fun loadHashtagInfo(gid: Long) {}

}
