package com.ss.android.application.commentbusiness.comment

/**
 * The confirmation asked before a comment is deleted: NO deletes the user's own comment at once,
 * DELETE_SELF and DELETE_OTHER_USER ask first.
 */
enum class CommentDeleteDialogType {
    NO,
    DELETE_SELF,
    DELETE_OTHER_USER
}
