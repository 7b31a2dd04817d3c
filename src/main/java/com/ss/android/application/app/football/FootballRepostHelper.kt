/*
 * Builds a repost request whose text is a run of hashtags, each marked by a rich span.
 * createRepostBean makes an empty request, appendFootballTopics adds every hashtag stored in
 * FootballSettingModel, and buildRepostJson serializes the result with the default Gson.
 * appendHashtag is the only method that edits content and richContents, so each span's offset
 * depends on the content length left by the calls before it.
 */
package com.ss.android.application.app.football

import android.text.TextUtils
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo
import com.ss.android.application.article.opinion.ugc.OpinionPostModels.OpinionRepostRequest
import com.ss.android.application.subscribe.model.SubscribeForum
import com.ss.android.buzz.RichSpan
import com.ss.android.utils.GsonProvider

object FootballRepostHelper {

    // 4: invite forum, 5: official forum, 0: normal forum
    @JvmStatic
    fun getItemType(item: SubscribeForum): Int {
        // The branches are checked in order, so a forum that is both invite and official yields 4.
        return when {
            item.isInviteForum -> 4
            item.isOfficialForum -> 5
            else -> 0
        }
    }

    @JvmStatic
    fun appendHashtag(repostBean: OpinionRepostRequest, hashtag: String?, hashtagId: Long?) {
        // A null or empty hashtag leaves the request untouched.
        if (!TextUtils.isEmpty(hashtag)) {
            val editTextBuilder = StringBuilder(repostBean.content)
            var richSpanList = mutableListOf<RichSpan.RichSpanItem>().apply {
                repostBean.richContents?.let { addAll(it) }
            }
            // Normalizes the tag to start with '#' and end with one space, e.g. "worldcup" becomes
            // "#worldcup " (length 10).
            val hashtagBuilder = StringBuilder(hashtag).apply {
                if (!startsWith('#')) {
                    this.insert(0, '#')
                }

                if (!endsWith(' ')) {
                    this.append(' ')
                }
            }
            // Gets the offset where the tag begins and its length without the trailing space; with
            // empty content and "#worldcup " these are 0 and 9.
            val richItem = RichSpan.RichSpanItem(
                "",
                editTextBuilder.length,
                hashtagBuilder.length - 1,
                2,
                null,
                hashtagId, null)
            richSpanList.add(richItem)
            // Appending only after the span is built keeps the recorded offset at the old content
            // end.
            editTextBuilder.append(hashtagBuilder.toString())
            repostBean.content = editTextBuilder.toString()
            repostBean.richContents = richSpanList
        }
    }

    @JvmStatic
    fun appendHashtags(repostBean: OpinionRepostRequest, list: List<HashtagInfo>?) {
        // A null list is a no-op; tags are appended in list order.
        list?.forEach {
            appendHashtag(repostBean, it.name, it.id)
        }
    }

    @JvmStatic
    fun appendFootballTopics(repostBean: OpinionRepostRequest) {
        FootballSettingModel.settingHolder.value.forEach { item ->
            appendHashtag(repostBean, item.hashtagName, item.hashtagId)
        }
    }

    @JvmStatic
    fun buildRepostJson():String {
        val repostBean = createRepostBean()
        appendFootballTopics(repostBean)
        // A serialization failure yields an empty string instead of throwing.
        return try {
            GsonProvider.getDefaultGson().toJson(repostBean)
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun createRepostBean() : OpinionRepostRequest {
        return OpinionRepostRequest(
                0,
                0,
                0,
                0,
                "",
                null,
                0,
                0,
                0,
                0,
                0,
                null, null)
    }
}
