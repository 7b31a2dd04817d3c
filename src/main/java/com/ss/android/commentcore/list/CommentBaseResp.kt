/*
 * Common contract for comment list and comment detail results: each reports its kind through
 * respType and yields its display items for an optional filter.
 */
package com.ss.android.commentcore.list

import com.ss.android.application.commentbusiness.comment.DataFilterType
import com.ss.android.commentcore.list.model.CommentListItem2

/**
 * 评论区的数据基类，主要用于统一评论详情，评论list的数据返回类型
 */
interface CommentBaseResp {

    // 数据类型
    val respType: CommentRespType

    // 数据集
    fun getItems(filterType: DataFilterType?): List<CommentListItem2>

    // 数据类型
    enum class CommentRespType {
        LIST, DETAIL
    }
}
