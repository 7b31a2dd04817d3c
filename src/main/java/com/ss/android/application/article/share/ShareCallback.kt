package com.ss.android.application.article.share

import com.ss.android.share.IShareSummary

/**
 * Service that hears the outside share flow: start() when a share begins, share() when the share
 * proxy closes with a summary; isReady/isCancelled gate the direct channel share.
 */
interface ShareCallback {
    fun start()
    fun share(summary: IShareSummary)
    fun isReady(): Boolean
    fun isCancelled(): Boolean
}
