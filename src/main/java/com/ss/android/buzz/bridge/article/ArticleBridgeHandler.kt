/*
 * Checks the article argument of a bridge call before acting on it: the JSON string becomes a
 * BuzzItem, the calling activity is looked up, and the given lambda runs only if both succeed.
 */
package com.ss.android.buzz.bridge.article

import android.app.Activity
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.BridgeContext
import com.google.gson.JsonSyntaxException
import com.ss.android.buzz.BuzzItem
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.toJson

class ArticleBridgeHandler {
  companion object {
    /**
     * Each failure (null param, parse error or null result, no activity) sends its own error
     * result to the bridge callback and skips handleArticle, so any success callback is left to
     * the lambda.
     */
    fun handleArticleParam(
      bridgeContext: BridgeContext,
      param: String?,
      handleArticle: (activity: Activity, BuzzItem) -> Unit
    ) {
      if (param != null) {
        val article = try {
          GsonProvider.getInstance().fromJson(param,
            BuzzItem::class.java)
        } catch (e: JsonSyntaxException) {
          null
        }
        if (article != null) {
          val activity = bridgeContext.getActivity()
          if (activity != null) {
            // The tag holds the item's own JSON form, set before the lambda sees it.
            article.tag = article.toJson()
            handleArticle(activity, article)
          } else {
            bridgeContext.callback(
              BridgeResult.createErrorResult("activity is NULL!")
            )
          }
        } else {
          bridgeContext.callback(
            BridgeResult.createErrorResult("article parse err!")
          )
        }
      } else {
        bridgeContext.callback(
          BridgeResult.createErrorResult("param article is NULL!")
        )
      }
    }
  }
}
