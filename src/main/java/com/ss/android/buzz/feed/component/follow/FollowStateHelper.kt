package com.ss.android.buzz.feed.component.follow

import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers, while the app runs, whether the user follows each author whose follow state changed,
 * so that events can report is_followed.
 */
class FollowStateHelper {
    companion object {
        @JvmStatic
        fun trackFollow(userId: Long, followed: Boolean) = FollowTracker.onFollowChanged(userId, followed)
    }

    object FollowTracker {
        private val states = ConcurrentHashMap<Long, Boolean>()

        /**
         * Null while the state of this author is unknown.
         */
        @JvmStatic
        fun isFollowed(userId: Long): Boolean? = states[userId]

        @JvmStatic
        fun onFollowChanged(userId: Long, followed: Boolean) {
            states[userId] = followed
        }
    }
}
