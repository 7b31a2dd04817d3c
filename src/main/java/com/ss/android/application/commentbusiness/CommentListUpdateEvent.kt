package com.ss.android.application.commentbusiness

/**
 * Posted when the comment count of a group changes. It carries either the new total, or (with
 * commentCount -1) the change countDelta that a receiver adds to the count it shows; the receiver
 * writes the total it derives back into commentCount for the receivers after it.
 */
class CommentListUpdateEvent(val groupId: Long, var commentCount: Int = -1, val countDelta: Int = 0) {
    fun isCountUpdate(): Boolean = commentCount >= 0 || countDelta != 0
}
