package com.ss.android.application.article.comment.statistics

import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * The event params that a detail page's comment list starts with.
 */
object CommentStatParams {
    /** A profile opened from the list is reported as entered from the detail page's comment list. */
    @JvmStatic
    fun putDefaults(helper: EventParamHelper) {
        helper.put("enter_profile_position", "detail")
        helper.put("enter_profile_click_by", "detail_page_comment_list")
    }
}
