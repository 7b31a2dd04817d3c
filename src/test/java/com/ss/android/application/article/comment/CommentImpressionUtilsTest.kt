/*
 * Checks CommentItem.getImpressionItem and isCurrentUserComment. Each test sets a comment's fields
 * directly, asks for its impression item with a position and an EventParamHelper, and reads the
 * item's impressionExtras by key. The first test calls twice to show that the item is kept on the
 * comment after the first call.
 */
package com.ss.android.application.article.comment

import android.app.Application
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The impression of a comment: a reply is told from a top-level comment, status 5 marks a hot
 * comment, and the item (with its impr_id) is built once per comment.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommentImpressionUtilsTest {

    @Test
    fun replyImpressionCarriesRootAndHotFlagAndIsBuiltOnce() {
        // A nonzero mReplyId makes this a reply, and its value 7 comes back as root_comment_id.
        // mStatus 5 gives is_hot_comment 1.
        val reply = CommentItem().apply { mId = 42L; mReplyId = 7L; mStatus = 5 }
        val first = EventParamHelper("t1").apply { put("impr_id", "imp-1") }
        val item = reply.getImpressionItem("comment_area", first)
        val extras = item.impressionExtras!!
        assertEquals("comment_reply", extras.getString("comment_type"))
        assertEquals("7", extras.getString("root_comment_id"))
        assertEquals(1, extras.getInt("is_hot_comment"))
        assertEquals("imp-1", extras.getString("impr_id"))

        // The second call brings a new position and a new impr_id. The same object comes back with
        // comment_position refreshed to "detail" but impr_id still "imp-1", so only the first
        // helper's impr_id is kept.
        val again = reply.getImpressionItem("detail", EventParamHelper("t2").apply { put("impr_id", "imp-2") })
        assertSame(item, again)
        assertEquals("detail", again.impressionExtras!!.getString("comment_position"))
        assertEquals("imp-1", again.impressionExtras!!.getString("impr_id"))
    }

    @Test
    fun topLevelCommentHasNoRootAndNoOneIsItsAuthorWhenSignedOut() {
        // mReplyId is left unset, so comment_type is "comment" and no root_comment_id key is
        // written.
        val comment = CommentItem().apply { mId = 9L }
        val extras = comment.getImpressionItem("comment_area", EventParamHelper("t3")).impressionExtras!!
        assertEquals("comment", extras.getString("comment_type"))
        assertFalse(extras.has("root_comment_id"))
        assertFalse(isCurrentUserComment(null))
    }
}
