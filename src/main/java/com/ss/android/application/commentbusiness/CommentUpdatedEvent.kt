package com.ss.android.application.commentbusiness

import com.ss.android.application.article.comment.Comment

/**
 * eventFrom lets a receiver tell which sender posted the update.
 */
data class CommentUpdatedEvent(val eventFrom: Any, val comment: Comment)
