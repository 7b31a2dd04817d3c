package com.ss.android.application.article.detail.newdetail.comment

import com.ss.android.application.commentbusiness.comment.CommentBusinessModel

/**
 * The comment context of an item that a page knows by its group id alone: the item id is the group
 * id (as the detail pages report it) and the aggr type is the plain one, 0.
 */
class CommentModelImpl(private val groupId: Long) : CommentBusinessModel {
    override fun getGroupId(): Long = groupId

    override fun getItemId(): Long = groupId

    override fun getAggrType(): Int = 0
}
