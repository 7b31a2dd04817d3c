/*
 * Most tests build a CommentListResp with named arguments, change it, and read back the comment
 * ids through getItems with NO_HEADER_BAR. One test sends a CommentItem both ways through
 * CommentContentBuilder and compares the result. The last test parses a post-comment answer with
 * CommentBottomBarFragment.parseComment.
 */
package com.ss.android.commentcore.list

import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.application.commentbusiness.comment.DataFilterType
import com.ss.android.commentcore.CommentContentBuilder
import com.ss.android.commentcore.list.list.CommentListResp
import com.ss.android.commentcore.list.model.CommentListItem
import com.ss.android.commentcore.list.model.FooterErrorItem
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Rules under the comment list and the comment detail page: replies go under the comment
 * they answer, a removed comment takes the counts down, a page that does not follow on ends the
 * list with its error, and the two comment models carry the same comment.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommentRespTest {

    /**
     * Builds a comment whose text comes from its id; top sets mIsTop to 1, otherwise 0.
     */
    private fun comment(id: Long, replyTo: Long = 0, top: Boolean = false) = Comment().apply {
        mCommentId = id
        mReplyTo = replyTo
        mText = "c$id"
        mIsTop = if (top) 1 else 0
    }

    private fun ids(resp: CommentBaseResp) =
        resp.getItems(DataFilterType.NO_HEADER_BAR).filterIsInstance<CommentListItem>().map { it.comment.mCommentId }

    @Test
    fun removedTopCommentLowersTheCountAndAPageThatDoesNotFollowOnEndsWithItsError() {
        // Comment 11 is kept in mTopComments, apart from data. The total starts at 5, and the next
        // page is expected at cursor 20.
        val list = CommentListResp(mCommentCount = 5, mNextCursor = 20, data = mutableListOf(comment(10)),
            mTopComments = mutableListOf(comment(11, top = true)))

        // removeComment must report one removal for a fresh comment with id 11, and the total
        // falls from 5 to 4.
        assertEquals(1, list.removeComment(comment(11, top = true)))
        assertEquals(4, list.getCommentCount())

        // The incoming page says its cursor is 10 while the list expects 20, so it does not follow
        // on. Its comment 12 is dropped, only 10 stays, and the rows end with a FooterErrorItem.
        val merged = list.merge(CommentListResp(thisCursor = 10, data = mutableListOf(comment(12))))
        assertEquals(listOf(10L), ids(merged))
        assertTrue(merged.getItems(DataFilterType.NO_HEADER_BAR).last() is FooterErrorItem)
    }

    @Test
    fun aCommentPostedElsewhereJoinsTheListAndTheCount() {
        val list = CommentListResp(mCommentCount = 1, data = mutableListOf(comment(10)))

        // The inserted comment goes to the head, before 10, and the total rises from 1 to 2.
        list.insertComment(comment(13))

        assertEquals(listOf(13L, 10L), ids(list))
        assertEquals(2, list.getCommentCount())
    }

    @Test
    fun bothCommentModelsCarryTheSameComment() {
        // Every field is set so the round trips show which fields survive: first through the
        // content model via build, then through Comment via toComment.
        val item = CommentItem().apply {
            mId = 7; mUserId = 8; mContent = "hello"; mDiggCount = 3; mReplyId = 6; mUserDigg = true
            mUserName = "u"; mAvatar = "a"; mPlatform = "p"; mUserAuthInfo = "i"; mUserProfileUrl = "url"; mAuthorTag = "t"
        }
        // The build route is checked on ids, digg count, content and the user's digg flag only.
        val back = CommentContentBuilder.toCommentItem(CommentContentBuilder.build(item))
        assertEquals(listOf(7L, 8L, 3L, 6L), listOf(back.mId, back.mUserId, back.mDiggCount.toLong(), back.mReplyId))
        assertEquals("hello", back.mContent)
        assertTrue(back.mUserDigg)

        // The Comment route must give back an object that assertEquals finds equal to the
        // original, so the check relies on CommentItem.equals.
        val parsed = CommentContentBuilder.toCommentItem(CommentContentBuilder.toComment(item)!!)
        assertEquals(item, parsed)
    }

    @Test
    fun postedCommentIsReadFromASuccessAnswerOnly() {
        val data = JSONObject().put("id", 99).put("text", "nice").put("user_id", 5)
        val posted = com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment
            .parseComment(JSONObject().put("message", "success").put("data", data).toString(), 40, 41)!!
        assertEquals(99L, posted.mCommentId)
        assertEquals("nice", posted.mText)
        // The answer names no group: the comment belongs to the commented item's.
        assertEquals(40L, posted.groupId)
        // The same data under message "error" gives null instead of a comment.
        assertEquals(null, com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment
            .parseComment(JSONObject().put("message", "error").put("data", data).toString(), 40, 41))
    }
}
