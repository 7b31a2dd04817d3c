package com.ss.android.application.article.opinion

import com.ss.android.application.article.opinion.ugc.OpinionPostResponse

/**
 * Receives the server response once an opinion post finishes.
 */
interface OpinionPostCallback {
    fun onPost(response: OpinionPostResponse)
}
