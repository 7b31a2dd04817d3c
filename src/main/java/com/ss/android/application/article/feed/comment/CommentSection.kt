/*
 * Pairs a comment id and its list state with an expanded flag that starts false.
 */
package com.ss.android.application.article.feed.comment

class CommentSection(val commentId: Long, val state: CommentListState) {
    var expanded = false
}
