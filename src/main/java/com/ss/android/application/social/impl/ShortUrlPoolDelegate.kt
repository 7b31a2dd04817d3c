/*
 * Implements ShareTokenProvider by forwarding to the ShortUrlPool singleton, so every delegate
 * shares its cache.
 */
package com.ss.android.application.social.impl

import android.content.Context
import com.ss.android.application.share.stub.ShareTokenProvider

class ShortUrlPoolDelegate: ShareTokenProvider {

    private val shortUrlPool = ShortUrlPool

    override suspend fun fetchShortUrlAsync(context: Context, config: ShareRequestInfo) = shortUrlPool.fetchShortUrlAsync(context, config)
}
