/*
 * Holds a mutable position, a fixed timestamp and nullable comments; both numbers default to -1.
 */
package com.ss.android.application.article.feed.comment

import com.ss.android.application.article.comment.CommentItem

class CommentListState(var position: Int = -1, val timestamp: Long = -1L) {
    var comments: List<CommentItem>? = null
}
