/*
 * Publish event reporting the outcome of a user post, adding the result, comment and share
 * permissions and error details to the shared publish fields.
 */
package com.ss.android.application.article.opinion.event

import com.google.gson.annotations.SerializedName

class UgcPostResultEvent : PublishEvent() {
    override fun getTagName(): String {
        return "ugc_post_result"
    }

    @SerializedName("result")
    private var result: String? = null

    /**
     * Both permission flags default to 1, so they are reported as 1 unless setAllowComment or
     * setAllowShare changes them.
     */
    @SerializedName("allow_comment")
    private var allowComment: Int = 1

    @SerializedName("allow_share")
    private var allowShare: Int = 1

    @SerializedName("error_code")
    private var errorCode: String? = null

    @SerializedName("error_msg")
    private var errorMsg: String? = null


    fun setResult(result: String?) {
        this.result = result
    }

    fun setAllowComment(allowComment: Int) {
        this.allowComment = allowComment
    }

    fun setAllowShare(allowShare: Int) {
        this.allowShare = allowShare
    }

    fun setErrorCode(errorCode: String?) {
        this.errorCode = errorCode
    }

    fun setErrorMsg(errorMsg: String?) {
        this.errorMsg = errorMsg
    }

}
