/*
 * Both tests build a CommentDetailResp from a host comment 1 with reply count 2 and two replies to
 * it, then change the replies. They read the rows back through getItems. With NO_HEADER_BAR the
 * CommentListItem rows give comment ids in display order, host included. With null, the single
 * MainCommentItem carries the host's current reply count.
 */
package com.ss.android.commentcore.list

import com.ss.android.application.article.comment.Comment
import com.ss.android.commentcore.list.detail.CommentDetailResp
import com.ss.android.commentcore.list.model.CommentListItem
import com.ss.android.commentcore.list.model.MainCommentItem
import com.ss.android.application.commentbusiness.comment.DataFilterType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs in the started program (SpipeData.instance() is read when a detail response is
 * built): replies on the comment detail page go under the comment they answer and move the host's
 * reply count.
 */
@RunWith(RobolectricTestRunner::class)
class CommentDetailRespTest {

    /**
     * Builds a comment whose text comes from its id; replyTo is the id of the comment it answers.
     */
    private fun comment(id: Long, replyTo: Long = 0) = Comment().apply {
        mCommentId = id
        mReplyTo = replyTo
        mText = "c$id"
    }

    private fun ids(resp: CommentBaseResp) =
        resp.getItems(DataFilterType.NO_HEADER_BAR).filterIsInstance<CommentListItem>().map { it.comment.mCommentId }

    @Test
    fun replyToAReplyGoesRightAfterItAndRaisesTheHostCount() {
        val host = comment(1).apply { mReplyCount = 2 }
        val resp = CommentDetailResp(host, replies = mutableListOf(comment(2, 1), comment(3, 1)))

        // Reply 4 answers reply 2, so it goes straight after 2 and before 3. It is added twice,
        // yet the list shows it once and the count rises only once, from 2 to 3.
        resp.addReply(comment(4, replyTo = 2))
        resp.addReply(comment(4, replyTo = 2))

        assertEquals(listOf(1L, 2L, 4L, 3L), ids(resp))
        val main = resp.getItems(null).filterIsInstance<MainCommentItem>().single()
        assertEquals(3, main.comment.mReplyCount)
    }

    @Test
    fun removingAReplyTakesTheHostCountDown() {
        val resp = CommentDetailResp(comment(1).apply { mReplyCount = 2 }, replies = mutableListOf(comment(2, 1), comment(3, 1)))

        // A fresh Comment with id 3 is passed, not the instance in the list, and it is still
        // found. removedCount becomes 1, and the host count falls from 2 to 1.
        resp.removeReply(comment(3, 1))

        assertEquals(1, resp.removedCount)
        assertEquals(listOf(1L, 2L), ids(resp))
        assertEquals(1, resp.getItems(null).filterIsInstance<MainCommentItem>().single().comment.mReplyCount)
    }

}
