package com.bytedance.i18n.business.mainpage.service

/**
 * The follow button that a MainPageStateReporter is told about.
 */
interface FollowStatusCallback {
    /** The follow state of [userId] changed elsewhere: the button shows [isFollowing]. */
    fun onUserFollowChanged(userId: Long, isFollowing: Boolean)
}
