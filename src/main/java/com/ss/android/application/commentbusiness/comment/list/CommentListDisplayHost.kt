package com.ss.android.application.commentbusiness.comment.list

import com.ss.android.application.commentbusiness.comment.CommentBusinessModel
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.DataFilterType

/**
 * A comment context that also says how its list is shown and which optional rows it leaves out.
 */
interface CommentListDisplayHost : CommentBusinessModel {
    fun getDisplayType(): CommentListDisplayType
    fun getDataFilterType(): DataFilterType
}
