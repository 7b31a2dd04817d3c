package com.ss.android.application.article.opinion.ugc

import com.google.gson.annotations.SerializedName

/**
 * Response to "Posted a forum"
 */
class PostForumResult(@SerializedName("status") private val status: Int = 0,
                      @SerializedName("forum_id") val forumId: Long = 0,
                      private val error:  Throwable? = null) {
    // success or not
    val success: Boolean = status == 0 && error == null
}
