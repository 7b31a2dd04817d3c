/*
 * Builds NotificationList pages in plain memory, with no Android runtime. The tests check two
 * things: the order in which merge joins an older page with a newer one, and how toSocialList
 * copies each notification's user into a follow row.
 */
package com.ss.android.application.article.notification

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Pages of notifications are merged by message id; the follow list reads its rows
 * (NotificationKey) from the merged page.
 */
class NotificationListTest {

    /**
     * Every user field is derived from the id. For id 5, the user id is 50, the name is user5 and
     * the verify text is v5. mHasFollowed is left null on purpose.
     */
    private fun item(id: Long, name: String = "user$id") = NotificationList.NotificationItem().apply {
        mMsgId = id
        mUser = NotificationList.NotificationItem.NotificationUser().apply {
            mUserId = id * 10
            mScreenName = name
            mHasFollowed = null
            mUserVerify = "v$id"
        }
    }

    private fun page(vararg ids: Long, hasMore: Boolean = false) = NotificationList().apply {
        ids.forEach { mNotifications.add(item(it)) }
        mHasMore = hasMore
    }

    @Test
    fun loadMoreAppendsAndRefreshPrependsReplacingSameIds() {
        // With true, merge appends the new page. Merging 1,2,3 with 3,4 gives 1,2,3,4, keeping id
        // 3 only once. mHasMore is true, and it can only come from the newer page, because the
        // first page has false.
        val up = page(1, 2, 3).merge(page(3, 4, hasMore = true), true)
        assertEquals(listOf(1L, 2L, 3L, 4L), up.mNotifications.map { it.mMsgId })
        assertTrue(up.mHasMore)

        // With false, merge puts the new page first and drops the old ids it repeats, so the
        // result is 3,4,1,2.
        val down = page(1, 2, 3).merge(page(3, 4), false)
        assertEquals(listOf(3L, 4L, 1L, 2L), down.mNotifications.map { it.mMsgId })
        assertFalse(down.mHasMore)
    }

    @Test
    fun followRowsCarryTheUserOfEachNotification() {
        val rows = page(5, 6).toSocialList().items
        assertEquals(listOf("user5", "user6"), rows.map { it.screenName })
        assertEquals(listOf(50L, 60L), rows.map { it.userId })
        assertEquals(listOf(5L, 6L), rows.map { it.msgId })
        assertEquals("v5", rows[0].userAuthInfo)
        // A null mHasFollowed on the user comes out as false on the row.
        assertFalse(rows[0].hasFollowed)
    }
}
