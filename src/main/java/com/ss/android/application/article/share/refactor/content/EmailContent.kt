/*
 * Email share payload: title, body and address default to empty strings, link is required, and
 * target stays reassignable.
 */
package com.ss.android.application.article.share.refactor.content

import com.ss.android.application.social.impl.ShareRequestInfo

class EmailContent(
        val title: String = "",
        val content: String = "",
        val email: String = "",
        val link: String,
        val extra: String? = null,
        var target: ShareRequestInfo? = null
) : ShareContent()
