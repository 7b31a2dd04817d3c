/*
 * Reports a click on a comment cell with only the helper's base parameters.
 */
package com.ss.android.commentcore

import com.ss.android.application.article.comment.Comment
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.putBaseParams

/**
 * 点击评论条目
 */
class CommentCellClickEvent(comment: Comment, eventHelper: EventParamHelper)
    : CommentEvent(comment, eventHelper) {

    /**
     * Replaces the base fill entirely, so no comment fields are added and no is_followed update
     * happens.
     */
    override fun fillEventParams(map: MutableMap<String, Any>) {
        //不填充多余的字段
        eventHelper.putBaseParams(map)
    }

    override fun getTagName(): String = "article_comment_cell_click"
}
