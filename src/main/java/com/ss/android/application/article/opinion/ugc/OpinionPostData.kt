package com.ss.android.application.article.opinion.ugc

import com.google.gson.annotations.SerializedName

/**
 * Data received if success
 */
class OpinionPostData(
    @SerializedName("message") private val message: String? = null,
    @SerializedName("status") val status: Int = 0,
    @SerializedName("group_id") val groupId: Long = 0L,
    @SerializedName("item_id") val itemId: Long = 0L,
    @SerializedName("comment_id") val commentId: Long = 0L
)
