/*
 * Supplies the optional store that keeps failed short URL acks.
 */
package com.ss.android.application.article.share.refactor.strategy.ack

interface AckStoreProvider {
    fun getAckStore(): AckStore?
}
