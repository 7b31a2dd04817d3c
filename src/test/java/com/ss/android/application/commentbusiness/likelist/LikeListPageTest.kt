/*
 * Builds server pages with the page helper and merges them into a LikeListPage. Each test checks
 * the two numbers each merge returns, the likers kept, the cursor and the has-more flag. A JSON
 * page without a diggs array must fail to parse.
 */
package com.ss.android.application.commentbusiness.likelist

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The list of users who liked a comment, read page by page from the server: a later page adds
 * only users not shown yet, and the last page adds the closing row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LikeListPageTest {

    /**
     * Each liker gets id, name "user<id>" and avatar "a<id>", and digg_count is always 3.
     */
    private fun page(cursor: Int, hasMore: Boolean, vararg ids: Long) = LikeListPage.parse(JSONObject().apply {
        put("digg_count", 3)
        put("has_more", hasMore)
        put("cursor", cursor)
        put("diggs", org.json.JSONArray(ids.map { JSONObject().put("id", it).put("name", "user$it").put("avatar_url", "a$it") }))
    })

    @Test
    fun laterPagesAddOnlyNewLikersAndTheLastPageAddsTheClosingRow() {
        val list = LikeListPage()
        assertEquals(listOf(0, 2), page(2, true, 1, 2).let { list.mergePage(it).toList() })
        assertEquals("user2", list.likes[1].userName)

        // Id 2 comes again on this page, so the merged likers are 1, 2, 3 with no duplicate. The
        // cursor and has-more flag take this page's 3 and false.
        val rows = list.mergePage(page(3, false, 2, 3))
        assertEquals(listOf(1L, 2L, 3L), list.likes.map { it.id })
        assertEquals(listOf(0, 4), rows.toList())
        assertEquals(3, list.cursor)
        assertFalse(list.isHasMore)
    }

    @Test
    fun emptyPageChangesNoRowsButEndsTheList() {
        val list = LikeListPage()
        list.mergePage(page(1, true, 7))
        // A last page with no likers returns [0, 0] yet still turns has-more off.
        assertEquals(listOf(0, 0), list.mergePage(page(1, false)).toList())
        assertFalse(list.isHasMore)
    }

    /**
     * parse throws JSONException when the diggs array is absent.
     */
    @Test(expected = org.json.JSONException::class)
    fun pageWithoutLikersListIsRejected() {
        LikeListPage.parse(JSONObject().put("digg_count", 0).put("has_more", false).put("cursor", 0))
    }
}
