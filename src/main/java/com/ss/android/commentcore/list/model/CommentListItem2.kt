package com.ss.android.commentcore.list.model

/**
 * One row of a comment list or of a comment's detail page, as the responses build them and the
 * list adapters bind them by class.
 */
abstract class CommentListItem2
