/*
 * Holds one short URL and the long URL it should resolve to.
 */
package com.ss.android.application.article.share.refactor.strategy.ack

class ShortUrlAckItem(val ShortUrl: String, val longUrl: String)
