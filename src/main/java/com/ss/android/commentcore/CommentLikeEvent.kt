/*
 * Reports a like on a comment, with all parameters filled by the base comment event.
 */
package com.ss.android.commentcore

import com.ss.android.application.article.comment.Comment
import com.ss.android.framework.statistic.helper.EventParamHelper

class CommentLikeEvent(comment: Comment, eventHelper: EventParamHelper)
    : CommentEvent(comment, eventHelper) {

    override fun getTagName(): String = "rt_comment_like"
}
