/*
 * Binds the DetailService interface to concrete detail-screen classes. It reports statistics from
 * a NewDetailActivity, returns the activity class to launch for each kind of screen, and starts
 * the Abema browser or the coupon detail screen. Most methods are single forwarding calls, so what
 * matters here is which class answers which question.
 */
package com.bytedance.i18n.business.detail

import android.app.Activity
import android.content.Context
import com.bytedance.i18n.business.detail.service.ArticleListener
import com.bytedance.i18n.business.detail.service.DetailService
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.detail.CrashHandler
import com.ss.android.application.article.detail.NewDetailActivity
import com.ss.android.application.article.detail.NewVideoDetailActivity
import com.ss.android.application.article.detail.newdetail.DetailPresenter
import com.ss.android.application.article.detail.newdetail.abemaTV.AbemaBrowserActivity
import com.ss.android.application.article.detail.newdetail.coupon.CouponEventsDetailActivity
import com.ss.android.application.article.detail.newdetail.livevideo.DoubleListVideoActivity
import com.ss.android.framework.handler.MessageHandler2
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticParams

class DetailRouterImpl : DetailService {
  override fun getDetailInfo(activity: Activity): StatisticParams? {
    // Any other activity yields null, so callers get no view params outside NewDetailActivity. The
    // true flag is passed straight to buildViewEvent.
    return if (activity is NewDetailActivity) {
      activity.buildViewEvent(true)
    } else null
  }

  // NewDetailActivity keeps no visibility flag of its own (and nothing calls this): nothing to set.
  override fun setDetailVisible(activity: Activity, visible: Boolean) = Unit

  override fun getFeedActivityClass(): Class<out Activity> {
    return DoubleListVideoActivity::class.java
  }

  override fun getDetailActivityClass(): Class<out Activity> {
    // The detail class is the coupon events screen, the same one that openArticleDetail starts.
    return CouponEventsDetailActivity::class.java
  }

  override fun getVideoActivityClass(): Class<out Activity> {
    return NewVideoDetailActivity::class.java
  }

  override fun getLiveActivityClass(): Class<out Activity> {
    // The live screen class is NewDetailActivity, the one getDetailInfo recognizes.
    return NewDetailActivity::class.java
  }

  override fun openSource(
    source: String,
    context: Context
  ) {
    CrashHandler.init(source, context)
  }

  override fun getArticleListener(context: Context, openSdkHandler: MessageHandler2?, isOpenSdk: Boolean): ArticleListener {
    // Each call builds a new DetailPresenter, with null passed as the last argument.
    return DetailPresenter(context, openSdkHandler, isOpenSdk, null)
  }

  override fun goAbemaActivity(context: Context, eventParamHelper: EventParamHelper?, url: String, rid: Long, logId: Long, fromPage: String, article: FeedItem?) {
    // A null article skips caching, and the browser is still launched.
    article?.let {
      AbemaBrowserActivity.cacheArticle(it)
    }
    AbemaBrowserActivity.launch(context, eventParamHelper, url, rid, logId, fromPage)
  }

  override fun openArticleDetail(act: Activity, cellRef: FeedItem, source: Int, baseParam: EventParamHelper?) {
    CouponEventsDetailActivity.start(act, cellRef, source, baseParam)
  }
}
