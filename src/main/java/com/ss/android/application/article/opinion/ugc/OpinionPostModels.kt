/*
 * Groups the Gson models used when reposting an opinion: the repost request body, the permission
 * pair it carries, and the repost parameters read from the share panel.
 */
package com.ss.android.application.article.opinion.ugc

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.RichSpan.RichSpanItem

/**
 * The Model about Opinion's post procedures
 */

class OpinionPostModels {
    /**
     * Serialized under the keys "1" and "2" for the user and article values.
     */
    data class OpinionPostedPermissions(
        @SerializedName("1") val user:Int,
        @SerializedName("2") val article:Int
    )

    /**
     * Repost request body. Fields with defaults may be left out. forumIds and permissions have no
     * default, so they must be passed, even as null. Content, richContents and permissions are the
     * only fields that can be reassigned after construction.
     */
    class OpinionRepostRequest (
        @SerializedName("root_gid") private val rootGid: Long,
        @SerializedName("root_iid") private val rootItemId: Long,
        @SerializedName("parent_gid") val parentGid: Long,
        @SerializedName("parent_iid") val parentItemId: Long,
        @SerializedName("content") var content: String,
        @SerializedName("rich_contents") var richContents: MutableList<RichSpanItem>?,
        @SerializedName("repost_type") private val repostType: Int = 1,
        @SerializedName("reply_to_comment_id") private val replyToCommentId: Long = 0,
        @SerializedName("article_class") private val articleClass: Int = 0,
        @SerializedName("source") private val source: Int = 113,
        @SerializedName("publish_type") private val publishType:Int = 1,
        @SerializedName("forum_ids") private val forumIds: List<Long>?,
        @SerializedName("group_permissions") var permissions: OpinionPostedPermissions?
    )

    /**
     * What the share panel's repost item carries in its extra JSON: the article to repost and the
     * draft of the repost text.
     */
    class RepostParams(
        @SerializedName("group_id") val groupId: Long = 0L,
        @SerializedName("item_id") val itemId: Long = 0L,
        @SerializedName("content") val content: String? = null,
        @SerializedName("rich_contents") val richContents: MutableList<RichSpanItem>? = null
    )

    companion object {}
}
