/*
 * Contract for producing share data from an optional short URL response, a share URL and a
 * channel. createShareContent yields ShareParams, createShareMessage yields ShareRequestInfo, and
 * buildShareLink composes a link string from four string inputs.
 */
package com.ss.android.application.share.stub

import com.ss.android.application.article.share.channel.ShareParams
import com.ss.android.application.social.impl.ShareRequestInfo
import com.ss.android.buzz.ShortUrlInfo

interface ShareContentFactory {
    fun createShareContent(
        shortUriResponse: ShortUrlInfo?,
        shareShortUrl: String,
        channel: String
    ): ShareParams

    fun buildShareLink(url: String, eventScene: String, imprId: String, categoryId: String): String

    fun createShareMessage(
        shortUriResponse: ShortUrlInfo?,
        shareShortUrl: String,
        channel: String
    ): ShareRequestInfo
}
