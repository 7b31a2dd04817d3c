package com.ss.android.application.app.opinions.ugc

import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.buzz.RichSpan

/** Turns the editor's rich spans (mentions, hashtags, links) into the spans that a post is published with. */
object ModifyProxyPresenterImpl {
    @JvmStatic
    fun toPublishSpan(item: RichSpan.RichSpanItem): TitleRichContent =
        TitleRichContent(item.link, item.start, item.length, item.type, item.mentionUserId, item.forumId)
}
