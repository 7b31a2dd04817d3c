/*
 * Provider that returns no store, so failed acks are never kept.
 */
package com.ss.android.application.article.share.refactor.strategy.ack

class EmptyAckStoreProvider : AckStoreProvider {
    override fun getAckStore(): AckStore? = null
}
