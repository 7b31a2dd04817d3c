/*
 * Adds two suspending send operations to the comment action callbacks, each returning a Boolean:
 * rich content under a string comment id, or a reply under numeric ids.
 */
package com.ss.android.application.article.comment.action

import com.ss.android.buzz.RichSpan
import com.ss.android.commentcore.compose.model.ComposeContent

interface CommentSender : CommentActionListener {
    suspend fun sendRichContent(commentId: String, content: ComposeContent, spans: List<RichSpan.RichSpanItem>): Boolean
    suspend fun sendReply(
        groupId: Long, itemId: Long, commentId: Long, replyId: Long, mentionId: Long?,
        content: String, spans: List<RichSpan.RichSpanItem>
    ): Boolean
}
