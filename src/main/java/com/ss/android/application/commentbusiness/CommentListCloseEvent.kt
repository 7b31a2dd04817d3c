package com.ss.android.application.commentbusiness

/**
 * Posted when a comment list over a feed page closes; timestamp is when it closed.
 */
class CommentListCloseEvent(val timestamp: Long)
