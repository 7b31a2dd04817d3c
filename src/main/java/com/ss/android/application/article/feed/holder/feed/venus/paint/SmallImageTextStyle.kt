/*
 * Pre-lays out titles at the same widths as the base class: screen width minus 24dp when
 * JpAwareLayoutIds.isEnabled, else minus 32dp. The width is assigned once in the init block.
 */
package com.ss.android.application.article.feed.holder.feed.venus.paint

import com.ss.android.application.article.feed.helper.JpAwareLayoutIds
import com.ss.android.uilib.utils.ViewUtils

/**
 * create feed style paint
 */
class SmallImageTextStyle : FeedTextStyle() {
    override val width: Int
    init {
		width =
            if (JpAwareLayoutIds.isEnabled) {
                ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 24).toInt()
            } else {
                ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 32).toInt()
            }
    }
}
