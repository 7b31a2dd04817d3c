package com.ss.android.application.article.share

import com.ss.android.share.IShareSummary

/**
 * Callers can check isReady and isCancelled before calling share.
 */
interface ShareTask {
    fun share(summary: IShareSummary)
    fun isReady(): Boolean
    fun start()
    fun isCancelled(): Boolean
}
