/*
 * Turns a JSON array of topic feed entries into a list of FeedItem by handing it to
 * ArticleQueryThread.parseArrayToList with the application-wide context holder.
 */
package com.ss.android.application.app.topic

import com.ss.android.application.app.core.AppContextHolder
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.detail.newdetail.topic.entity.JsonListParser
import com.ss.android.application.article.feed.ArticleQueryThread
import org.json.JSONArray
import org.json.JSONException

class TopicFeedLoader : JsonListParser {
    @Throws(JSONException::class)
    override fun parseList(data: JSONArray, categoryConfigMark: String, isPreloaded: Boolean, isTopic: Boolean): ArrayList<FeedItem> {
        // The parser gets the same fixed arguments on every call, and any JSONException it raises
        // is not caught here but reaches the caller, as the @Throws declares.
        val ret = ArticleQueryThread.parseArrayToList(AppContextHolder.getInstance(BaseApplication.getInstance()),
                data,
                "0",
                "",
                false,
                true)
        return ret
    }
}
