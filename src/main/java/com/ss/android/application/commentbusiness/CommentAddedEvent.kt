/*
 * Event value pairing a newly added comment with the object that posted it.
 */
package com.ss.android.application.commentbusiness

import com.ss.android.application.article.comment.Comment

data class CommentAddedEvent(val eventFrom: Any, val comment: Comment)
