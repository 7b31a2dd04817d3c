/*
 * Pre-lays out titles at screen width minus 132dp when JpAwareLayoutIds.isEnabled, else minus
 * 148dp. The width is fixed when the object is built and reused for every article bound.
 */
package com.ss.android.application.article.feed.holder.feed.venus.paint

import com.ss.android.application.article.feed.helper.JpAwareLayoutIds
import com.ss.android.uilib.utils.ViewUtils

/**
 * create feed style paint
 */
class RightImageTextStyle : FeedTextStyle() {
    override val width: Int = if (JpAwareLayoutIds.isEnabled) {
        (ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 132).toInt())
    } else {
        (ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 148).toInt())
    }
}
