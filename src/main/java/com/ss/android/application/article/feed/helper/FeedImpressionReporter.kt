/*
 * Sends feed impression events and builds the extra JSON that marks hot news. track parses card
 * impression parameters from the helper and sends them as a group_impression event through
 * StatisticSender.
 */
package com.ss.android.application.article.feed.helper

import com.ss.android.application.article.article.Article
import com.ss.android.application.article.data.event.TaggedEvent
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.EventParamUtil
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.topbuzz.feature.contract.ImpressionTracker
import org.json.JSONObject

object FeedImpressionReporter : ImpressionTracker {

    /**
     * Returns {"is_hot_news":1} as a string only for hot news articles. It returns null for a null
     * article, for any other article, or if building the JSON throws.
     */
    fun getHotNewsExtra(article: Article?): String? {
        if (null == article) {
            return null
        }
        return if (article.mIsHotNews) {
            try {
                val json = JSONObject()
                json.putOpt("is_hot_news", 1)
                json.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    override fun track(helper: EventParamHelper?) {
        TaggedEvent("group_impression").let {
            val map = EventParamUtil.parseCardImpressionParam(helper, null)
            it.combineMapV3(map)
            StatisticSender.sendEvent(it)
        }
    }
}
