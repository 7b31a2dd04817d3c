/*
 * Updates a feed cell from a comment list state and reports whether the cell changed. For type 414
 * cells, a topic is matched by comparing its id with the state's timestamp, and the state's
 * position becomes its comment count. For KOL or fake KOL large image articles, the first comment
 * is stored as the god comment. Last, if the article's group id matches, the position becomes the
 * article's comment count and display text.
 */
@file:JvmName("CellCommentUpdater")

package com.ss.android.application.article.feed.helper

import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.isKOL
import com.ss.android.application.article.feed.comment.CommentListState
import com.ss.android.commentcore.CommentContentBuilder
import org.json.JSONArray

/**
 * Applies the comment state to the matching topic or article of the cell; returns true when the cell changed.
 */
fun updateCommentCount(state: CommentListState, cellRef: FeedItem, groupId: Long): Boolean {

    // When a topic matches and the position is not -1, the function returns true at once and skips
    // the article update below.
    if (cellRef.type == 414) {
        val topics = cellRef.topics
        if (topics != null) {
            topics.firstOrNull {
                it.id == state.timestamp
            }?.let { topic ->
                if (state.position != -1) {
                    topic.commentCount = state.position
                    return true
                }
            }
        }
    } else if (state.comments != null && ((cellRef.article?.isFakeKolLargeImage() == true) ||
            (cellRef.article?.isKOL() == true))
    ) {
        state.comments?.firstOrNull()?.let {
            CommentContentBuilder.toComment(it)?.let { comment ->
                val commentJson = JSONArray()
                commentJson.put(comment)
                cellRef.article!!.mGodCommentStr = commentJson.toString()
                if (cellRef.article!!.mGodCommentList == null) {
                    cellRef.article!!.mGodCommentList = ArrayList(1)
                }
                val godComments = cellRef.article!!.mGodCommentList!!
                val godComment = CommentContentBuilder.toCommentItem(comment)
                // Keeps at most one god comment: it is appended to an empty list, otherwise it
                // replaces entry 0.
                if (godComments.isEmpty()) {
                    godComments.add(godComment)
                } else {
                    godComments[0] = godComment
                }
            }
        }
    }

    // A position of -1 is never written. A null article compares unequal to groupId, so that case
    // returns false.
    if (state.position != -1 && cellRef.article?.mGroupId == groupId) {
        cellRef.article?.let {
            setCommentCount(it, state.position)
        }
        return true
    }
    return false
}

/**
 * Keeps the raw count and its formatted display string in step.
 */
private fun setCommentCount(article: Article, mCommentCount: Int) {
    article.mCommentCount = mCommentCount
    article.displayCommentCount = CountFormatter.format(mCommentCount)
}
