/*
 * Pre-lays out titles at screen width minus 72dp using the base paint. The color is always forced
 * to white, so the read and unread states look the same.
 */
package com.ss.android.application.article.feed.holder.feed.venus.paint

import android.graphics.Color
import android.text.TextPaint
import com.ss.android.application.article.article.Article
import com.ss.android.uilib.utils.ViewUtils

/**
 * create feed style paint
 */
class WhiteTextStyle : FeedTextStyle() {
    override val width: Int = (ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 72)).toInt()

    override fun createPaint(article: Article): TextPaint {
        val textPaint = super.createPaint(article)
        textPaint.color = Color.WHITE
        return textPaint
    }
}
