/*
 * Implements ShareContentFactory by ignoring every argument and returning fixed results. Share
 * content and the share message are built from empty strings, and the link is empty.
 */
package com.ss.android.application.share.stub

import com.ss.android.application.article.share.channel.ShareParams
import com.ss.android.application.social.impl.ShareRequestInfo
import com.ss.android.buzz.ShortUrlInfo

class DefaultShareContentFactory: ShareContentFactory {
    override fun createShareContent(
        shortUriResponse: ShortUrlInfo?,
        shareUrl: String,
        destination: String
    ): ShareParams = ShareParams("", "")

    /**
     * No link is ever built. Callers always receive an empty string, whatever the four inputs are.
     */
    override fun buildShareLink(
        origin: String,
        destination: String,
        imprId: String,
        groupId: String
    ): String = ""

    override fun createShareMessage(
        shortUriResponse: ShortUrlInfo?,
        shareUrl: String,
        destination: String
    ): ShareRequestInfo = ShareRequestInfo("", false, false)
}
