/*
 * Publish event reporting the result of choosing content, adding a result value to the shared
 * publish fields it inherits from PublishEvent.
 */
package com.ss.android.application.article.opinion.event

import com.google.gson.annotations.SerializedName

class PublishContentChooseResultEvent : PublishEvent() {

    override fun getTagName(): String {
        return "publish_content_choose_result"
    }

    @SerializedName("result")
    private var result: String? = null

    @SerializedName("content_source")
    private var contentSource: String? = null

    fun setResult(result: String?) {
        this.result = result
    }
}
