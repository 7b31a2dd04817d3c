package com.ss.android.commentcore.list.model

import com.ss.android.application.article.comment.Comment

/**
 * A row that shows one comment: a comment of the list, a reply or the main comment of a detail
 * page.
 */
abstract class CommentListItem : CommentListItem2() {
    abstract val comment: Comment
}
