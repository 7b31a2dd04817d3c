package com.ss.android.commentcore

import com.ss.android.application.article.comment.Comment
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * Sent each time a comment's detail page (the comment with its replies) is shown.
 */
class CommentEventReporter(comment: Comment, eventHelper: EventParamHelper)
    : CommentEvent(comment, eventHelper) {

    override fun getTagName(): String = "enter_comment_detail"
}
