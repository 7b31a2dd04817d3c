/*
 * Fills an EventParamHelper with an article's logging fields: ids, lowercased classes, repost
 * details, login state, media labels parsed from the author's JSON, and the network kind.
 */
package com.ss.android.buzz.bridge.article

import android.content.Context
import com.ss.android.application.app.core.SpipeData
import com.ss.android.buzz.BuzzItem
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.utils.JsonUtils
import java.util.Locale

object ArticleLogReporter {
  fun reportArticleEvent(helper: EventParamHelper, article: BuzzItem, context: Context) {
    with(helper) {
      append("log_pb", article.logPb)
      // A missing media id is logged as 0 rather than left out, and root_gid below does the same
      // when there is no repost.
      append("media_id", article.mediaId ?: 0L)
      append("media_name", article.user?.name)
      append("impr_id", article.imprId)
      append("group_id", article.groupId)
      append("item_id", article.itemId)
      append("article_class", article.articleClass.lowercase(Locale.ENGLISH))
      val repost = article.repostArticle
      append("root_gid", repost?.groupId ?: 0L)
      // root_article_class carries the repost's class lowercased with English rules, while
      // repost_article_class carries the same value unchanged.
      append("root_article_class", repost?.articleClass?.lowercase(Locale.ENGLISH))
      append("repost_article_class", repost?.articleClass)
      append("repost_level", article.repostLevel)
      append("topic_id", article.getRichSpanIds())
      append("is_favorite_banned", article.actionControl.favoriteBanned)
      append("login_status", if (SpipeData.instance().isLogin) 1 else 0)

      // The flag is appended only for reposts, so other articles have no is_repost_article_class
      // key at all.
      if (article.repostArticle != null) {
        append("is_repost_article_class", true)
      }
      article.user?.let {
        // mediaLabel is a JSON string, and each of the three keys is appended as text only if the
        // parsed map contains it.
        it.mediaLabel?.let { label ->
          JsonUtils.parseMap<String, Any>(label)?.let { map ->
            map["media_type"]?.let { v: Any ->
              helper.append("media_type", v.toString())
            }
            map["media_category_1"]?.let { v: Any ->
              helper.append("media_category_1", v.toString())
            }
            map["media_category_2"]?.let { v: Any ->
              helper.append("media_category_2", v.toString())
            }
          }
        }
      }

      // Any network type other than WIFI, including no network, is reported as "4g".
      helper.append("network",
        if (NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.WIFI) "wifi" else "4g"
      )
    }
  }
}
