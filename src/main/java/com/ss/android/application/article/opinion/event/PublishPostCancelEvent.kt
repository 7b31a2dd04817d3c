/*
 * Publish event sent when a post is cancelled, adding three integer flags. The fields are non-null
 * and default to 0, so they are serialized as 0 when no setter runs.
 */
package com.ss.android.application.article.opinion.event

import com.google.gson.annotations.SerializedName

class PublishPostCancelEvent : PublishEvent() {
    override fun getTagName(): String {
        return "publish_post_cancel"
    }

    @SerializedName("is_can_post")
    private var isCanPost: Int = 0

    @SerializedName("with_detail")
    private var withDetail: Int = 0

    @SerializedName("with_title")
    private var withTitle: Int = 0

    fun setIsCanPost(isCanPost: Int) {
        this.isCanPost = isCanPost
    }

    fun setWithDetail(withDetail: Int) {
        this.withDetail = withDetail
    }

    fun setWithTitle(withTitle: Int) {
        this.withTitle = withTitle
    }
}
