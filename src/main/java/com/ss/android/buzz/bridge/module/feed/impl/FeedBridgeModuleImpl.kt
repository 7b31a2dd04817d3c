/*
 * Implements feed.pageToDetail. ArticleBridgeHandler first checks the article JSON and the
 * activity. The item is then normalized and stored by group id in CallbackRegistry. Its log fields
 * and the page's view tab, entry source and category go into one EventParamHelper. The detail page
 * is opened through SmartRouter with those params attached. Success is reported only after the
 * route opens, and any validation failure is reported by the handler instead.
 */
package com.ss.android.buzz.bridge.module.feed.impl

import android.content.Context
import com.bytedance.router.SmartRouter
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.BridgeContext
import com.ss.android.buzz.BuzzItem
import com.ss.android.buzz.bridge.article.ArticleBridgeHandler
import com.ss.android.buzz.bridge.article.ArticleLogReporter
import com.ss.android.buzz.bridge.module.feed.FeedBridgeModule
import com.ss.android.buzz.util.CallbackRegistry
import com.ss.android.buzz.util.SmartRouteReporter
import com.ss.android.framework.statistic.helper.EventParamHelper

internal class FeedBridgeModuleImpl : FeedBridgeModule() {

  override fun pageToDetailBridge (
    bridgeContext: BridgeContext,
    articleParam: String?,
    section: String?,
    viewTab: String?,
    enterFrom: String?,
    categoryName: String?
  ) {
    ArticleBridgeHandler.handleArticleParam(bridgeContext, articleParam) { activity, article ->
      val helper = EventParamHelper("PageToDetailModuleImpl")
      BuzzItem.normalizeRepost(article)
      CallbackRegistry.putById(article.groupId, article)

      // Article fields are appended first and the three page parameters after them, all into the
      // helper that is attached to the route.
      reportArticle(helper, article, activity)
      with(helper) {
        append("view_tab", viewTab)
        append("enter_from", enterFrom)
        append("category_name", categoryName)
      }

      val routeBuilder = SmartRouter.buildRoute(activity, "//topbuzz/buzz/detail")
        .withParam("group_id", article.groupId)
        .withParam("item_id", article.itemId)
        .withParam("section", section)
      SmartRouteReporter.attachEventParams(routeBuilder, helper).open()
      bridgeContext.callback(
        BridgeResult.createSuccessResult(null, "success")
      )
    }
  }

  private fun reportArticle(helper: EventParamHelper, article: BuzzItem, context: Context) {
    ArticleLogReporter.reportArticleEvent(helper, article, context)
  }

}
