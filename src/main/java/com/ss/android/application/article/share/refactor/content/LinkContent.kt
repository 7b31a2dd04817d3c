/*
 * Link share payload; title, description and link default to empty, and target stays reassignable.
 */
package com.ss.android.application.article.share.refactor.content

import com.ss.android.application.social.impl.ShareRequestInfo

class LinkContent(
        val title: String = "",
        private val desc: String = "",
        val link: String = "",
        var target: ShareRequestInfo? = null
) : ShareContent()
