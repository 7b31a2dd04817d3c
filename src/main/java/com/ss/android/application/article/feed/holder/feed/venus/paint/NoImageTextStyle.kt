/*
 * Pre-lays out titles at screen width minus 32dp, regardless of the JpAwareLayoutIds flag.
 */
package com.ss.android.application.article.feed.holder.feed.venus.paint

import com.ss.android.uilib.utils.ViewUtils

/**
 * create feed style paint
 */
class NoImageTextStyle : FeedTextStyle() {
    override val width: Int = (ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 32)).toInt()
}
