/*
 * Single-method listener that receives the OpinionPostResponse of an opinion comment.
 */
package com.ss.android.application.article.opinion

import com.ss.android.application.article.opinion.ugc.OpinionPostResponse

interface OpinionCommentCallback {
    fun onComment(response: OpinionPostResponse)
}
