/*
 * Parses a topic page response into a TopicGroupEntity. The top-level message must be "success";
 * the titlebar label and data.group_id are copied onto the entity, and data.modules is walked in
 * order. Each module's type picks a builder that turns its items into articles, tweets or vote
 * entities wrapped in a TopicModule. Every built module is appended to the entity's items. JvmName
 * exposes these top-level functions to Java as TopicJsonParser.
 */
@file:JvmName("TopicJsonParser")

package com.ss.android.application.article.detail.newdetail.topic

import android.text.TextUtils
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.cardparse.CellRefParser
import com.ss.android.application.article.detail.newdetail.topic.entity.JsonListParser
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicGroupEntity
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicTweet
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteEntity
import com.ss.android.application.article.detail.newdetail.topic.refactor.ArticleTopicModule
import com.ss.android.application.article.detail.newdetail.topic.refactor.EntityTopicModule
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicModule
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicRecentModule
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicTimelineModule
import com.ss.android.application.article.detail.newdetail.topic.refactor.VoteTopicModule
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.utils.GsonProvider
import org.json.JSONException
import org.json.JSONObject

/**
 * Returns false for malformed JSON (which is reported), a message other than "success", a missing
 * data object, or a failing parseModules, and true only when the modules were read.
 */
fun TopicGroupEntity.extractFields(json: String): Boolean {
    val jsonObject: JSONObject
    try {
        jsonObject = JSONObject(json)
    } catch (e: JSONException) {
        ThrowableReporter.reportThrowable(e)
        return false
    }
    val state = jsonObject.optString("message")
    // The label is set before the success check, so a failed response still updates it.
    setLabel(jsonObject.optString("titlebar"))
    return if ("success" != state) {
        false
    } else {
        val data = jsonObject.optJSONObject("data")
        if (data != null) {
            setGroupId(data.optLong("group_id"))
            fillFromJson(data)
            return parseModules(data)
        }
        return false
    }
}

/** The Java callers' name for [extractFields]. */
fun fillTopicFromJson(entity: TopicGroupEntity, json: String): Boolean = entity.extractFields(json)

private fun TopicGroupEntity.parseModules(jsonObject: JSONObject): Boolean {
    try {
        // A missing modules array makes the whole parse fail.
        val modulesArray = jsonObject.optJSONArray("modules") ?: return false
        for (index in 0 until modulesArray.length()) {
            val moduleData = modulesArray.getJSONObject(index)
            val moduleType = moduleData.optString("type")

            // Unknown types map to null and are skipped. A JSONException from a non-object entry
            // or inside a builder stops the loop and returns false, but modules already appended
            // stay in the items.
            val groupItem: TopicModule? = when (moduleType) {
                "top_coverage" -> parseTopCoverageModule(this, moduleData)
                "from_twitter" -> parseTwitterModule(this, moduleData)
                "timeline" -> parseTimelineModule(this, moduleData)
                "all" -> parseAllModule(this, moduleData)
                "voting" -> parseVotingModule(moduleData)
                else -> null
            }
            groupItem?.let {
                for (articleItem in groupItem.articles ?: emptyList<FeedItem>()) {
                    // Articles whose impression id is empty or "0" take the entity's source
                    // instead, or "" when getSource() is null.
                    if ("0" == articleItem.getArticle()?.getImprId() || TextUtils.isEmpty(articleItem.getArticle()?.getImprId())) {
                        articleItem.getArticle()?.setImprId(getSource() ?: "")
                    }
                }
            }

            groupItem?.let { getItems().add(it) }
        }
        return true
    } catch (e: JSONException) {
        ThrowableReporter.reportThrowable(e)
    }
    return false
}

private fun TopicGroupEntity.parseVotingModule(jsonObject: JSONObject): TopicModule? {
    // Returns null when items is missing or empty. Entries whose parseFromJson fails are dropped,
    // so the module can still come back with an empty list.
    if (!hasItems(jsonObject)) {
        return null
    }
    val voteEntityList = ArrayList<TopicVoteEntity>()
    val itemArray = jsonObject.optJSONArray("items") ?: return null
    for (index in 0 until itemArray.length()) {
        val entity = TopicVoteEntity()
        val data = itemArray.getJSONObject(index)
        if (entity.parseFromJson(data)) {
            voteEntityList.add(entity)
        }
    }
    val name = jsonObject.optString("name")
    return VoteTopicModule(name, "voting", voteEntityList)
}

private fun parseArticleItems(entity: TopicGroupEntity, jsonObject: JSONObject?): ArrayList<FeedItem>? {
    return parseArticlesWithService(entity, jsonObject)
}

private fun parseAllModule(entity: TopicGroupEntity, jsonObject: JSONObject?): TopicModule? {
    val article = parseArticleItems(entity, jsonObject)
    // article is non-null only when jsonObject was non-null, because parseArticlesWithService
    // returns null for a null object, so the !! below holds.
    if (article != null) {
        val name = jsonObject!!.optString("name")
        return TopicRecentModule(name, "all", article)
    }
    return null
}

private fun parseTopCoverageModule(entity: TopicGroupEntity, jsonObject: JSONObject?): TopicModule? {
    val article = parseArticleItems(entity, jsonObject)
    // The same non-null guarantee as in parseAllModule covers the !! here.
    if (article != null) {
        val name = jsonObject!!.optString("name")
        return ArticleTopicModule(name, "top_coverage", article)
    }
    return null
}

private fun parseTimelineModule(entity: TopicGroupEntity, jsonObject: JSONObject): TopicModule? {
    val article = parseTimelineArticles(entity, jsonObject)
    if (article != null) {
        val name = jsonObject.optString("name")
        return TopicTimelineModule(name, "timeline", article)
    }
    return null
}


private fun parseTwitterModule(entity: TopicGroupEntity, jsonObject: JSONObject): TopicModule? {
    val twitterList = ArrayList<TopicTweet>()
    val itemArray = jsonObject.optJSONArray("items")
    // A missing or empty items array yields no module; otherwise each item is deserialized by Gson
    // from its JSON text.
    if (itemArray == null || itemArray.length() == 0) {
        return null
    }
    var i = 0
    val length = itemArray.length()
    while (i < length) {
        val data = itemArray.getJSONObject(i)
        twitterList.add(GsonProvider.getGson().fromJson(data.toString(), TopicTweet::class.java))
        ++i
    }
    val name = jsonObject.optString("name")
    return EntityTopicModule(name, "from_twitter", twitterList)
}

private fun parseTimelineArticles(entity: TopicGroupEntity, jsonObject: JSONObject): ArrayList<FeedItem>? {
    val timelineArticles = ArrayList<FeedItem>()
    if (!hasItems(jsonObject)) {
        return null
    }
    val articlesArray = jsonObject.optJSONArray("items") ?: return null
    var i = 0
    val length = articlesArray.length()
    while (i < length) {
        val ref = FeedItem(0)
        // An item is kept only if both the cell parse and the extra-field step succeed. Unlike the
        // backfill in parseModules, every kept article's impression id is overwritten with the
        // entity source.
        if (CellRefParser.parseArticleCell(ref, articlesArray.getJSONObject(i)) && CellRefParser.applyExtraFields(ref, articlesArray.getJSONObject(i), true)) {
            ref.getArticle()?.setImprId(entity.getSource() ?: "")
            timelineArticles.add(ref)
        }
        ++i
    }
    // Returns null rather than an empty list, so parseTimelineModule builds no module.
    return if (timelineArticles.isEmpty()) null else timelineArticles
}

private fun parseArticlesWithService(entity: TopicGroupEntity, jsonObject: JSONObject?): ArrayList<FeedItem>? {
    if (jsonObject == null) {
        return null
    }
    // With no JsonListParser registered, the parser is null and so is the result.
    val parser: JsonListParser? = ServiceManager.getServiceOrNull(JsonListParser::class.java)
    val result = parser?.parseList(jsonObject.optJSONArray("items"), "", false, true)
    // null?.isEmpty() is null, and null != false is true, as is an empty list, so only a non-empty
    // list gets past this check.
    if (result?.isEmpty() != false) {
        return null
    }
    return result

}

fun hasItems(jsonObject: JSONObject): Boolean {
    try {
        val array = jsonObject.optJSONArray("items")
        // optJSONArray gives null for a missing key or a non-array value, so both count as no
        // items.
        return array != null && array.length() != 0
    } catch (throwable: Throwable) {
        try {
            // Any throwable is reported and the answer is false; a failure while reporting is
            // ignored as well.
            ThrowableReporter.reportThrowable(throwable)
        } catch (ignored: Throwable) {
        }
        return false
    }
}
