/*
 * Contract for reporting follow and profile changes by id, and for deciding from a
 * FollowStatusCallback whether to show follow.
 */
package com.bytedance.i18n.business.mainpage.service

interface MainPageStateReporter {
    fun onFollowChanged(info: FollowStatusCallback, id: Long, followed: Boolean)

    fun onProfileUpdated(first: Boolean, second: Boolean, id: Long, third: Boolean)

    fun shouldShowFollow(info: FollowStatusCallback): Boolean
}
