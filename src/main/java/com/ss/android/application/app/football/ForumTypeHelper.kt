package com.ss.android.application.app.football

import com.ss.android.application.subscribe.model.SubscribeForum

/**
 * The forum_type value that forum page routes carry: 5 for an official forum, 4 for an invite
 * forum, 0 for any other.
 */
object ForumTypeHelper {
    @JvmStatic
    fun getForumType(forum: SubscribeForum): Int = when {
        forum.isOfficialForum -> 5
        forum.isInviteForum -> 4
        else -> 0
    }
}
