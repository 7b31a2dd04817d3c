package com.ss.android.application.article.share.refactor.strategy.ack

/**
 * Used to store failed short url acks.
 */
interface AckStore {
    /**
     * Query all pending acks.
     */
    fun getPendingAcks(): List<ShortUrlAckItem>

    /**
     * Called after a failed or throwing ack; stored items come back through getPendingAcks for
     * retry.
     */
    fun addFailedAck(shortUrlAckItem: ShortUrlAckItem)

    fun removeAck(shortUrlAckItem: ShortUrlAckItem)
}
