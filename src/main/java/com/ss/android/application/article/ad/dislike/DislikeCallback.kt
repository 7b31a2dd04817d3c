/*
 * Receives onDone after the flow has sent a dislike or report event.
 */
package com.ss.android.application.article.ad.dislike

interface DislikeCallback {
    fun onDone()
}
