/*
 * Reports how a share ended, either through onComplete or through onError with a message.
 */
package com.ss.android.application.article.share.channel

interface ShareCallback {
    fun onComplete()
    fun onError(error: String)
}
