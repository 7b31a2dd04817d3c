package com.ss.android.application.article.share.channel

import com.ss.android.share.IShareSummary

/**
 * Callers use the returned summary, since the interface allows it to be a different instance.
 */
interface ShareSummaryProcessor {
    fun processSummary(summary: IShareSummary): IShareSummary
}
