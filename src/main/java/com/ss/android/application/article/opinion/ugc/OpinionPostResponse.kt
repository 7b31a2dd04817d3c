/*
 * Holds the server's reply to posting an article: an error message and, on success,
 * OpinionPostData. Each field may be null.
 */
package com.ss.android.application.article.opinion.ugc

import com.google.gson.annotations.SerializedName

/**
 * Response for post article
 */
class OpinionPostResponse(@SerializedName("message") private val message: String? = null,
                          @SerializedName("error_message") val errorMsg: String? = null,
                          @SerializedName("data") val data: OpinionPostData? = null,
                          private val cause: Throwable? = null) {
    companion object {}
}
