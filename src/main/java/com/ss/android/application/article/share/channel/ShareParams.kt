/*
 * Share payload of text, an image URL and a link URL. imageUrl has no default, and text is the
 * only mutable field.
 */
package com.ss.android.application.article.share.channel

class ShareParams constructor(var text: String? = "",
        val imageUrl: String?,
        val linkUrl: String? = "",
        val isDoubleLine: Boolean? = false)
