package com.ss.android.application.article.share.refactor

import com.ss.android.application.article.share.refactor.strategy.IShareStrategy

/**
 * The business side of one share in the refactored flow: it picks the strategy that carries the
 * share out, and is handed back to every share listener.
 */
interface ShareContext : com.ss.i18n.share.service.ShareContext {
    suspend fun getShareStrategy(): IShareStrategy?
}
