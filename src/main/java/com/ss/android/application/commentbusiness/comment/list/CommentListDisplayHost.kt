package com.ss.android.application.commentbusiness.comment.list

import com.ss.android.application.commentbusiness.comment.CommentBusinessModel
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType

/**
 * clearList returns a CommentListDisplayType; how the list is cleared is left to the
 * implementation.
 */
interface CommentListDisplayHost : CommentBusinessModel {
    fun clearList(): CommentListDisplayType
}
