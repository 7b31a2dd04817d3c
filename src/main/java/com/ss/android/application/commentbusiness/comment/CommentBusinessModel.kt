package com.ss.android.application.commentbusiness.comment

/**
 * The article or post whose comments a comment list shows.
 */
interface CommentBusinessModel {
    fun getGroupId(): Long
    fun getItemId(): Long
    fun getAggrType(): Int

    /**
     * A page, or the activity, that hosts a comment list and tells it whose comments to show.
     */
    interface CommentBusinessListener {
        fun getCommentContext(): CommentBusinessModel?
    }
}
