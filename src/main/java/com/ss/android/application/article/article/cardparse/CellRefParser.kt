/*
 * Fills FeedItem cells from server JSON, choosing a parser by the item's type and storing a group
 * key plus a JSON string in the item's language field. parseOtherCell is the entry point for most
 * types: it dispatches on ref.type, then runs applyExtraFields in read mode unless the dispatch
 * threw. Many parsers and helpers take an extract flag. When false, values are read out of the
 * incoming JSON; when true, values already on the item or a card object are merged back into the
 * language JSON through appendExtra, appendExtraMap or the appendCard helpers. Each merge parses
 * the current language string, adds keys and reassigns it, so a later write replaces an earlier
 * key with the same name. Dispatch and most group keys read ref.type and ref.category, so both
 * must be set before a parser runs.
 */
package com.ss.android.application.article.article.cardparse

import android.content.Context
import android.text.TextUtils
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo
import com.ss.android.application.app.topic.model.TopicWithTip
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.card.ArticleCardData
import com.ss.android.application.article.card.CardPayload
import com.ss.android.application.article.card.CardSummary
import com.ss.android.application.article.panel.PanelData
import com.ss.android.application.article.feed.FeedH5CardModel
import com.ss.android.application.article.feed.gpscard.FeedGpsRemindModel
import com.ss.android.application.article.feed.weather.WeatherModel
import com.ss.android.bean.nativeprofile.ProfileInfoModel
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.Logger
import com.ss.android.utils.kit.string.StringUtils
import java.util.Arrays
import org.json.JSONException
import org.json.JSONObject

object CellRefParser {
    /**
     * Log tag passed to every Logger call in this object.
     */
    private var TAG = "CellRef"

    /**
     * fill ref with json, return true on success
     */
    fun parseArticle(ref: FeedItem?, json: JSONObject?, extract: Boolean): Boolean {
        if (null == ref || null == json) {
            return false
        }
        // Only ad items are parsed; any other item returns false before badgeInfo is touched.
        if (!ref.isAdItem) {
            return false
        }
        // An existing badgeInfo is kept and parsed into; a new one is created only when absent.
        if (ref.badgeInfo == null) {
            ref.badgeInfo = ArticleCardData()
        }
        ref.badgeInfo.parseJson(json)

        // Example: category "news", type 5 and badge id 7 give "news-5-7".
        ref.groupKey = ref.category + "-" + ref.type + "-" + ref.badgeInfo.id
        return true
    }

    /**
     * fill ref with json, return true on success
     */
    fun parseCardSummary(ref: FeedItem?, json: JSONObject?, article: ArticleCardData?, extract: Boolean): Boolean {
        if (null == ref) return false
        val summary: CardSummary
        // In extract mode the summary is built from the given article and written back into
        // ref.language, and a null article fails. In read mode it is parsed from json; with null
        // json it stays empty and topTime keeps its old value, yet the call still succeeds.
        if (extract) {
            if (null == article) return false
            summary = CardSummary(article)
            ref.rank = -1
            // topTime must be set before appendCardSummary, which writes it as the "id" key.
            ref.topTime = article.id
            appendCardSummary(summary, ref)
        } else {
            summary = CardSummary()
            if (json != null) {
                summary.parseJson(json)
                ref.topTime = json.optLong("id")
            }
        }
        ref.labelInfo = summary
        // The type is forced to 1001 before the key is built, so category "news" and topTime 42
        // always give "news-1001-42".
        ref.type = 1001
        ref.groupKey = ref.category + "-" + ref.type + "-" + ref.topTime
        return true
    }

    /**
     * fill ref with json, return true on success
     */
    fun parseCardPayload(ref: FeedItem?, obj: JSONObject, article: ArticleCardData?, extract: Boolean): Boolean {
        if (null == ref) return false
        val footer: CardPayload
        // Same split as parseCardSummary, but extract mode ranks the footer at Int.MAX_VALUE where
        // the summary gets -1.
        if (extract) {
            if (null == article) return false
            footer = CardPayload(article)
            ref.rank = Integer.MAX_VALUE
            ref.topTime = article.id
            // topTime is assigned first because appendCardPayload writes it as "id".
            appendCardPayload(ref, footer)
        } else {
            footer = CardPayload()
            // buildJson receives the current language string, and its return value replaces it.
            ref.language = footer.buildJson(obj, ref.language)
            ref.topTime = obj.optLong("id")
        }
        ref.cardPayload = footer
        // Forced to 1002 so the group key reads category-1002-topTime.
        ref.type = 1002
        ref.groupKey = ref.category + "-" + ref.type + "-" + ref.topTime
        return true
    }

    /**
     * fill ref with the card's json
     */
    fun appendCardSummary(card: CardSummary, ref: FeedItem) {
        // Any JSONException, including an unparseable existing language string, is swallowed;
        // ref.language stays unchanged because the new string is assigned only at the end.
        try {
            var `object`: JSONObject? = null
            // Keys already in language are kept; only id, title, description and weather are
            // overwritten.
            if (!StringUtils.isEmpty(ref.language)) {
                `object` = JSONObject(ref.language)
            }
            if (null == `object`) {
                `object` = JSONObject()
            }
            `object`.put("id", ref.topTime)
            `object`.put("title", card.title)
            `object`.put("description", card.description)
            // The weather object is serialised with Gson and only its inner "weather" object is
            // kept. If that is absent, the null value makes org.json remove the "weather" key.
            `object`.put("weather", JSONObject(GsonProvider.getGson().toJson(card.weather)).optJSONObject("weather"))
            ref.language = `object`.toString()
        } catch (e: JSONException) {
        }

    }

    /**
     * fill ref with the footer's json
     */
    fun appendCardPayload(ref: FeedItem, footer: CardPayload) {
        try {
            var `object`: JSONObject? = null
            if (!StringUtils.isEmpty(ref.language)) {
                `object` = JSONObject(ref.language)
            }
            if (null == `object`) {
                `object` = JSONObject()
            }
            // Same weather handling as appendCardSummary: the inner object, or removal of the key
            // when it is missing.
            `object`.put("weather", JSONObject(GsonProvider.getGson().toJson(footer.weather)).optJSONObject("weather"))
            val moreButton = JSONObject()
            `object`.put("max_card_order", footer.index)
            `object`.put("description", footer.description)
            `object`.put("headerTitle", footer.headerTitle)
            `object`.put("id", ref.topTime)
            // more_button is written only when the footer has a title. Otherwise putting null
            // removes any more_button left from an earlier language string.
            if (!StringUtils.isEmpty(footer.title)) {
                moreButton.put("title", footer.title)
                moreButton.put("open_url", footer.openUrl)
                moreButton.put("headerTitle", footer.headerTitle)
                `object`.put("more_button", moreButton)
            } else {
                `object`.put("more_button", null)
            }
            ref.language = `object`.toString()
        } catch (e: JSONException) {
        }
    }

    /**
     * fill ref with json, return true on success
     */
    fun parseCellList(ref: FeedItem?, json: JSONObject?, extract: Boolean): Boolean {
        if (null == ref || null == json) {
            return false
        }
        // The raw JSON is captured first and stored as language at the end, even when parsing
        // inside the try stops early.
        val cellJson = json.toString()
        try {
            val logExtra = json.optString("log_extra")
            json.optString("log_pb")
            // id becomes expireTime, which the group key uses; title is stored in shareUrl.
            ref.expireTime = json.optLong("id")
            ref.shareUrl = json.optString("title")
            ref.viewType = json.optInt("sub_style", 1)
            ref.logExtra = logExtra
            val refList = ArrayList<FeedItem>()
            val array = json.optJSONArray("items")
            // A missing items array throws here. The catch swallows it, so the method still
            // returns true, with subItems not assigned.
            val count = array.length()

            for (i in 0 until count) {
                val item = array.getJSONObject(i)
                // Only cell_type 0 entries become sub-items; every other type is skipped.
                val cellType = item.optInt("cell_type", 0)
                if (cellType == 0) {
                    // behot_time is multiplied by 1000 and truncated, so 1.5 becomes 1500. A
                    // missing value is NaN, which toLong turns into 0.
                    val article = FeedItem(cellType, ref.category, ref.source, (item.optDouble("behot_time") * 1000).toLong())
                    // The result is ignored, so the item is added even when parseArticleCell
                    // rejects it, for example when group_id is 0.
                    parseArticleCell(article, item)
                    refList.add(article)
                }
            }
            ref.subItems = refList
            ref.extraData = json.optString("loadmore_category")
            // Style 3 needs three sub-items. With only two parsed articles, viewType falls back to
            // 2.
            if (ref.viewType == 3 && refList.size < 3) {
                ref.viewType = 2
            }
        } catch (e: Exception) {
        }

        // Built outside the try, so it uses whatever expireTime was reached before any failure.
        ref.groupKey = ref.category + "-" + ref.type + "-" + ref.expireTime
        ref.language = cellJson
        return true
    }

    /***
     * 根据key把生成的json对象转化成String赋给language字段。
     * important!
     * 此方法有可能会导致覆盖,最保险的方法是你把所有的RightInfor都放在一个json结构里面，
     * 直接扔给这个方法。如果重复的key会被覆盖的哦～
     * @param ref
     * @param key
     * @param value
     */
    fun appendExtra(ref: FeedItem?, key: String, value: Any?) {
        // A null ref, an empty key or a null value returns without touching language.
        if (ref == null || StringUtils.isEmpty(key) || value == null) {
            return
        }

        val language = ref.language

        // If the existing language is not a JSON object, the error is logged and language stays as
        // it was.
        try {
            var jsonObject: JSONObject? = null
            if (!StringUtils.isEmpty(language)) {
                jsonObject = JSONObject(language)
            }
            if (jsonObject == null) {
                jsonObject = JSONObject()
            }
            jsonObject.put(key, value)
            ref.language = jsonObject.toString()

        } catch (e: JSONException) {
            Logger.logMessage(TAG, "exception in appendExtraData : $e")
        }

    }

    /**
     * 同 appendExtra(), 但支持map 操作
     * @param ref
     */
    fun appendExtraMap(ref: FeedItem?, map: Map<String, Any>) {
        if (ref == null) {
            return
        }

        val language = ref.language
        var jsonObject: JSONObject? = null
        // If the existing language cannot be parsed, the outer catch logs it and no entry is
        // written.
        try {
            if (!TextUtils.isEmpty(language)) {
                jsonObject = JSONObject(language)
            }
            if (jsonObject == null) {
                jsonObject = JSONObject()
            }
            val entries = map.entries
            for (entry in entries) {
                val key = entry.key
                val value = entry.value
                // A failing entry, such as a non-finite Double that org.json rejects, is logged
                // and skipped while the rest are still written.
                try {
                    jsonObject.put(key, value)
                } catch (e: JSONException) {
                    Logger.logThrowable(TAG, "appExtraData", e)
                }

            }
            ref.language = jsonObject.toString()
        } catch (e: JSONException) {
            Logger.logThrowable(TAG, "appExtraData", e)
        }

    }

    /**
     * fill ref with json, return true on success
     */
    fun parseTopic(ref: FeedItem?, json: JSONObject?): Boolean {
        if (null == ref || null == json) return false
        val topicJson = json.toString()
        var profileList: List<ProfileInfoModel>? = null
        try {
            // These fields are set before the profile list is parsed, so they stay changed even
            // when the method returns false.
            ref.expireTime = json.optLong("id")
            ref.shareUrl = json.optString("title")
            ref.logExtra = json.optString("log_extra")

            // "items" is read as a string and parsed by Gson with ProfileListTypeToken. A missing
            // key yields an empty string, for which Gson returns null; parse errors are swallowed.
            // Both cases end in false.
            profileList = GsonProvider.getGson().fromJson<List<ProfileInfoModel>>(json.optString("items"), ProfileListTypeToken().type)
        } catch (e: Exception) {
        }

        if (null == profileList) {
            return false
        } else {
            // Profiles, group key and the raw cell JSON are stored only on success.
            ref.profiles = profileList
            ref.groupKey = ref.category + "-" + ref.type + "-" + ref.expireTime
            ref.language = topicJson
            return true
        }
    }

    /**
     * fill ref with json, return true on success
     */
    fun parseFeedItems(ref: FeedItem?, json: JSONObject?): Boolean {
        if (null == ref || null == json) return false
        val feedItemsJson = json.toString()
        val refList = ArrayList<FeedItem>()

        // Any exception, including a missing items array, returns false. Fields assigned before it
        // stay, but children, groupKey and language are left untouched.
        try {
            ref.expireTime = json.optLong("id")
            ref.shareUrl = json.optString("title")
            ref.logExtra = json.optString("log_extra")
            ref.itemKey = json.optString("category_parameter")
            ref.extraData = json.optString("loadmore_category")
            val array = json.optJSONArray("items")
            val count = array.length()

            for (i in 0 until count) {
                // Each child is created with type 0 so parseArticleCell accepts it, and it
                // inherits the parent's category, source and time.
                val item = FeedItem(0, ref.category, ref.source, ref.time)
                // The result is ignored, so a rejected child is still added.
                parseArticleCell(item, array.getJSONObject(i))
                // With extract set to true, each helper reads the item JSON and also appends the
                // value into the child's language. The exception is favor_list_style, which writes
                // the child's current value.
                applyExtraFields(item, array.getJSONObject(i), true)
                refList.add(item)
            }
        } catch (e: Exception) {
            return false
        }

        ref.children = refList
        ref.groupKey = ref.category + "-" + ref.type + "-" + ref.expireTime
        ref.language = feedItemsJson
        return true
    }

    /**
     * fill ref with json, return true on success
     */
    fun parseFeedItemsRef(ref: FeedItem, obj: JSONObject): Boolean {
        // Used by parseOtherCell for types 30 and 70; it behaves exactly like parseFeedItems.
        return parseFeedItems(ref, obj)
    }

    /**
     * fill ref with json, return true on success
     */
    fun parseWeather(ref: FeedItem?, json: JSONObject?): Boolean {
        if (null == ref || null == json) {
            return false
        }
        val weatherJson = json.toString()
        try {
            // If Gson fails, the method returns false with groupKey and language unchanged.
            ref.weather = GsonProvider.getGson().fromJson(weatherJson, WeatherModel::class.java)
        } catch (e: Exception) {
            return false
        }

        // The key has no id: type 406 in category "news" gives "406-news" for every such weather
        // cell.
        ref.groupKey = ref.type.toString() + "-" + ref.category
        ref.language = weatherJson
        return true
    }

    /**
     * fill ref with json, return true on success
     */
    fun parseH5Card(ref: FeedItem?, json: JSONObject?): Boolean {
        if (null == ref || null == json) {
            return false
        }
        try {
            // Only the h5_card sub-object is mapped to FeedH5CardModel, but the whole cell JSON is
            // kept in language.
            val feedInfo = json.optJSONObject("h5_card").toString()
            ref.feedInfo = GsonProvider.getGson().fromJson(feedInfo, FeedH5CardModel::class.java)
            ref.expireTime = json.optLong("id")
            ref.language = json.toString()
        } catch (e: Exception) {
            return false
        }

        // Same type-category key form as the weather cell.
        ref.groupKey = ref.type.toString() + "-" + ref.category
        return true
    }

    /**
     * fill ref with json, return true on success
     */
    fun parseCellBody(ref: FeedItem?, json: JSONObject?): Boolean {
        if (null == ref || null == json) return false
        try {
            ref.expireTime = json.optLong("id")
            ref.shareUrl = json.optString("title")
            ref.language = json.toString()
            ref.groupKey = ref.category + "-" + ref.type + "-" + ref.expireTime
            // Type 408 parses its items as hashtags; the other types routed here (90, 414, 415)
            // parse them as topics. The sub-parser's result is returned, while expireTime,
            // shareUrl, language and groupKey are already set.
            return if (ref.type == 408) {
                parseHashtags(ref, json)
            } else {
                parseImpressionTopics(ref, json)
            }
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * fill ref with json, return true on success
     */
    fun parseArticleCell(ref: FeedItem?, json: JSONObject?): Boolean {
        if (null == ref || null == json) return false
        // Only type 0 items are accepted, and a group_id of 0 or below is rejected before an
        // Article is built.
        if (ref.type != 0) {
            return false
        }
        try {
            val groupId = json.optLong("group_id")
            val itemId = json.optLong("item_id")
            val aggrType = json.optInt("aggr_type")
            if (groupId <= 0) {
                return false
            }
            val article = Article(groupId, itemId, aggrType)
            val context: Context = BaseApplication.getInstance()
            // The article is filled using the application context and the current locale from
            // AppData.
            article.fillFromJson(context, json, AppData.inst().getLocale())
            ref.article = article
            ref.listStyle = article.mListStyle
            ref.groupKey = article.mGroupId.toString() + "-" + ref.category
            ref.repinTime = article.mUserRepinTime
            ref.shareUrl = article.mTitle
            // List fields are copied only when present: tip goes to fieldCount, titleRanges to
            // fieldIds and abstractRanges to fieldExtras.
            val info = article.mListFields
            if (info != null) {
                ref.fieldCount = info.tip
                ref.fieldIds = info.titleRanges
                ref.fieldExtras = info.abstractRanges
            }
            ref.logExtra = json.optString("log_extra")
            ref.actionExtra = json.optString("action_extra")
            // These values are merged into language in a single appendExtraMap call, which keeps
            // existing keys.
            val extraMap = HashMap<String, Any>()
            extraMap["list_style"] = ref.listStyle
            extraMap["action_extra"] = ref.actionExtra
            extraMap["log_extra"] = ref.logExtra
            if (ref.article != null) {
                extraMap["log_pb"] = ref.article.mLogPb
            }
            appendExtraMap(ref, extraMap)
        } catch (e: Exception) {
            // A failure is logged and reported, and the method returns false. Fields assigned
            // before the failure stay set.
            Logger.logThrowable(TAG, "exception in extractArticle : $e", e)
            ThrowableReporter.reportThrowable(e)
            return false
        }

        return true
    }

    fun parseHashtags(ref: FeedItem?, json: JSONObject?): Boolean {
        if (null == ref || null == json) return false
        // The response-level impr_id is attached to every parsed tag.
        val impId = json.optString("impr_id")
        val array = json.optJSONArray("items")
        // Missing or empty items return false and leave hashtags unchanged.
        if (array == null || array.length() < 1) {
            return false
        }
        val hashtagInfos = ArrayList<HashtagInfo>()
        val count = array.length()

        var i = 0
        while (i < count) {
            // One malformed item aborts the whole list. hashtags is assigned only after every item
            // has parsed.
            try {
                val info = HashtagInfo()
                val item = array.getJSONObject(i)
                info.parseJson(item)
                info.imprId = impId
                hashtagInfos.add(info)
                i++
            } catch (ex: JSONException) {
                ThrowableReporter.reportThrowable(ex)
                return false
            }

        }
        ref.hashtags = hashtagInfos

        return true
    }

    /**
     * Follows the same pattern as parseHashtags, but fills TopicWithTip objects and stores impr_id
     * in placeholder.
     */
    private fun parseImpressionTopics(ref: FeedItem?, json: JSONObject?): Boolean {
        if (null == ref || null == json) return false
        val impId = json.optString("impr_id")
        val array = json.optJSONArray("items")
        if (array == null || array.length() < 1) {
            return false
        }
        val topics = ArrayList<TopicWithTip>()
        val count = array.length()

        var i = 0
        while (i < count) {
            try {
                val topic = TopicWithTip()
                val item = array.getJSONObject(i)
                topic.fillTopicJson(item)
                topic.placeholder = impId
                topics.add(topic)
                i++
            } catch (ex: JSONException) {
                ThrowableReporter.reportThrowable(ex)
                return false
            }

        }
        ref.topics = topics

        return true
    }

    private fun applyLogFields(ref: FeedItem?, json: JSONObject?, extract: Boolean): Boolean {
        if (null == ref || null == json) return false
        // Each key is handled only when present, so an absent key keeps the value set by an
        // earlier parser.
        if (json.has("log_extra")) {
            ref.logExtra = json.optString("log_extra")
            if (extract) {
                appendExtra(ref, "log_extra", ref.logExtra)
            }
        }

        if (json.has("log_pb")) {
            // log_pb is dropped when the item has no article, so parseArticleCell must run first
            // for it to be kept.
            if (ref.article != null) {
                ref.article.mLogPb = json.optString("log_pb")
                if (extract) {
                    appendExtra(ref, "log_pb", ref.article.mLogPb)
                }
            }
        }
        return true
    }


    private fun applyLabel(ref: FeedItem?, json: JSONObject?, extract: Boolean): Boolean {
        if (null == ref || null == json) return false
        if (json.has("label")) {
            // label is itself a JSON string. For example, {"style":2,"text":"Hot"} sets likeCount
            // to 2 and content to "Hot".
            ref.summary = json.optString("label")
            try {
                if (!StringUtils.isEmpty(ref.summary)) {
                    val labelObj = JSONObject(ref.summary)
                    ref.likeCount = labelObj.optInt("style")
                    ref.content = labelObj.optString("text")
                }
            } catch (e: Exception) {
                // When the label cannot be parsed, all three fields are cleared. appendExtra then
                // skips the null summary, so no label key is written.
                ref.summary = null
                ref.likeCount = 0
                ref.content = null
            }

            if (extract) {
                appendExtra(ref, "label", ref.summary)
            }
        }

        return true
    }

    private fun applyGalleryMark(ref: FeedItem?, json: JSONObject?, extract: Boolean): Boolean {
        if (null == ref || null == json) return false
        // Read only when the key is present, so an absent gallery_mark keeps thumbUrl's earlier
        // value.
        if (json.has("gallery_mark")) {
            ref.thumbUrl = json.optString("gallery_mark")
            if (extract) {
                appendExtra(ref, "gallery_mark", ref.thumbUrl)
            }
        }

        return true
    }

    private fun applyImageMark(ref: FeedItem?, json: JSONObject?, extract: Boolean): Boolean {
        if (null == ref || null == json) return false
        // Read only when the key is present; the value is stored in label.
        if (json.has("image_mark")) {
            ref.label = json.optString("image_mark")
            if (extract) {
                appendExtra(ref, "image_mark", ref.label)
            }
        }

        return true
    }

    private fun applyVideoStyle(ref: FeedItem?, json: JSONObject?, extract: Boolean): Boolean {
        if (null == ref || null == json) return false
        // Defaults to 2 when absent. In extract mode the value is written even when it came from
        // that default.
        ref.commentCount = json.optInt("video_style", 2)
        if (extract) {
            appendExtra(ref, "video_style", ref.commentCount)
        }
        return true
    }

    private fun applyListStyle(ref: FeedItem?, json: JSONObject?, extract: Boolean): Boolean {
        if (null == ref || null == json) return false
        // -1 marks an absent key. Any negative value is ignored, keeping listStyle as
        // parseArticleCell set it.
        val listStyle = json.optInt("list_style", -1)
        if (listStyle >= 0) {
            ref.listStyle = listStyle
            if (extract) {
                appendExtra(ref, "list_style", ref.listStyle)
            }
        }

        return true
    }

    private fun applyFavorListStyle(ref: FeedItem?, json: JSONObject?, extract: Boolean): Boolean {
        if (null == ref || null == json) return false
        // Read mode takes favor_list_style from json with -1 as the default. Extract mode ignores
        // json and writes the field's current value.
        if (!extract) {
            ref.favorListStyle = json.optInt("favor_list_style", -1)
        } else {
            appendExtra(ref, "favor_list_style", ref.favorListStyle)
        }
        return true
    }

    private fun applyListPlay(ref: FeedItem?, json: JSONObject?, extract: Boolean): Boolean {
        if (null == ref || null == json) return false
        try {
            // Extract mode reads list_play from the nested "video" object and writes it only when
            // that object exists. Read mode reads the top-level key.
            if (extract) {
                val videoJson = json.optJSONObject("video")
                if (videoJson != null) {
                    ref.liked = videoJson.optBoolean("list_play", false)
                    appendExtra(ref, "list_play", ref.liked)
                }
            } else {
                ref.liked = json.optBoolean("list_play", false)
            }
        } catch (e: Exception) {
            // On an exception, liked is reset to false and false is returned; applyExtraFields
            // ignores this result.
            ref.liked = false
            return false
        }

        return true
    }

    fun applyExtraFields(ref: FeedItem?, json: JSONObject?, extract: Boolean): Boolean {
        if (null == ref || null == json) return false
        // The helpers run in a fixed order and their results are ignored, so this returns true
        // whenever both arguments are non-null.
        applyLogFields(ref, json, extract)
        applyLabel(ref, json, extract)
        applyVideoStyle(ref, json, extract)
        applyListPlay(ref, json, extract)
        applyGalleryMark(ref, json, extract)
        applyListStyle(ref, json, extract)
        applyFavorListStyle(ref, json, extract)
        applyImageMark(ref, json, extract)
        return true
    }

    fun isKnownCellType(cellType: Int): Boolean {
        // binarySearch needs sorted input, so the shared FeedItem.SUPPORTED_CELL_TYPES array is re-sorted in
        // place on every call. This changes its element order for every other reader.
        Arrays.sort(FeedItem.SUPPORTED_CELL_TYPES)
        return Arrays.binarySearch(FeedItem.SUPPORTED_CELL_TYPES, cellType) >= 0
    }

    /**
     * fill ref with json, return true on success
     */
    fun parseOtherCell(ref: FeedItem?, json: JSONObject?): Boolean {
        if (null == ref || null == json) return false
        var result = false
        try {
            // Each type maps to one parser. For example, 30 and 70 both reach parseFeedItems, and
            // unlisted types go to FallbackCellParser.
            when (ref.type) {
                4 -> result = parseVideo(ref, json, false)
                5 -> {
                    // ad_id is stored in viewTime before the type-5 check is delegated.
                    ref.viewTime = json.optLong("ad_id")
                    result = TopbuzzServiceProxy.shouldHandleArticle(ref, json, false, false)
                }
                11 -> result = parseCellList(ref, json, false)
                21 -> result = parseFeedItems(ref, json)
                30, 70 -> result = parseFeedItemsRef(ref, json)
                50, 405 -> result = parseTopic(ref, json)
                90, 408, 414, 415 -> result = parseCellBody(ref, json)
                406 -> result = parseWeather(ref, json)
                409 -> result = parseH5Card(ref, json)
                1001 -> result = parseCardSummary(ref, json, null, false)
                1002 -> result = parseCardPayload(ref, json, null, false)
                else -> result = FallbackCellParser.parse(ref.type, ref, json)
            }
        } catch (e: Exception) {
            // An exception returns false without applying the extra fields.
            Logger.logError(TAG, "exception in extractOther$e")
            return false
        }

        // Extra fields are applied even when the type parser returned false.
        applyExtraFields(ref, json, false)
        return result
    }

    /**
     * copy the fields of src into dst
     */
    fun copyFrom(dst: FeedItem?, src: FeedItem?) {
        // Copying an item onto itself, or with either side null, does nothing.
        if (dst === src || dst == null || src == null) {
            return
        }

        // type, category, article, groupKey, expireTime and shareUrl are not among the copied
        // fields, so dst keeps its own values for them.
        dst.time = src.time
        dst.fieldCount = src.fieldCount
        dst.viewTime = src.viewTime
        dst.categoryName = src.categoryName
        dst.imageUrls = src.imageUrls
        dst.categoryId = src.categoryId
        dst.tags = src.tags
        dst.subtitle = src.subtitle
        dst.fieldIds = src.fieldIds
        dst.fieldExtras = src.fieldExtras
        dst.extraTag = src.extraTag
        dst.sourceType = src.sourceType
        dst.logExtra = src.logExtra
        dst.actionExtra = src.actionExtra
        dst.position = src.position
        dst.language = src.language
        dst.displayStyle = src.displayStyle
        dst.flags = src.flags
        dst.coverImage = src.coverImage
        dst.avatarImage = src.avatarImage
        dst.content = src.content
        dst.likeCount = src.likeCount
        dst.summary = src.summary
        dst.thumbUrl = src.thumbUrl
        dst.label = src.label
        dst.commentCount = src.commentCount
        dst.liked = src.liked
        dst.topTime = src.topTime
        dst.rank = src.rank
        dst.listStyle = src.listStyle
        dst.favorListStyle = src.favorListStyle
        dst.syncPending = src.syncPending
        dst.children = src.children
        dst.extensions = src.extensions
    }

    /**
     * fill ref with json, return true on success
     */
    fun parseVideo(ref: FeedItem?, json: JSONObject?, extract: Boolean): Boolean {
        if (null == ref || null == json) return false
        // Only special items are accepted, and their id must be positive.
        if (!ref.isSpecialItem) return false
        ref.expireTime = json.optLong("id")
        if (ref.expireTime <= 0) return false
        ref.groupKey = ref.expireTime.toString() + "-" + ref.category
        // expireTime, groupKey and language are set before the validity check, so they stay
        // changed even when the method returns false.
        ref.language = json.toString()
        val share = PanelData()
        share.extractFields(json, extract)
        // shareInfo is assigned only when PanelData.isValid accepts the extracted fields.
        if (PanelData.isValid(share)) {
            ref.shareInfo = share
            return true
        }
        return false
    }

    /**
     * fill ref with json, return true on success
     */
    fun parseCardJson(ref: FeedItem?, json: JSONObject?): Boolean {
        if (null == ref || null == json) {
            return false
        }
        val cardJson = json.toString()
        try {
            // If Gson cannot map the JSON to FeedGpsRemindModel, the method returns false with
            // groupKey and language unchanged.
            val cardInfo = GsonProvider.getGson().fromJson(cardJson, FeedGpsRemindModel::class.java)
            ref.bannerInfo = cardInfo

        } catch (e: Exception) {
            return false
        }

        // Same type-category key form as the weather and H5 cells.
        ref.groupKey = ref.type.toString() + "-" + ref.category
        ref.language = cardJson
        return true
    }

}
