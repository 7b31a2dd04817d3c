package com.ss.android.application.commentbusiness.comment

/**
 * How a comment list shows its rows: NORMAL lets the user write, BAN_COMMENT shows the list of an
 * article whose comments are closed. Saved state stores it by ordinal.
 */
enum class CommentListDisplayType {
    NORMAL,
    BAN_COMMENT
}
