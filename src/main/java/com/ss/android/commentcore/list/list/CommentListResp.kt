/*
 * Holds one or more merged pages of comments parsed from the API and turns them into display
 * items. Gson fills the SerializedName fields, while thisCursor, serverError and the group fields
 * are set only in code. Pages join through merge, which requires the held next cursor to equal the
 * increment's own cursor. The EMPTY companion instance marks that nothing is loaded, and the
 * list-editing methods return early on it so the shared instance is not changed. buildItems emits
 * a header, top comments, regular comments and one footer chosen from the error, loading, empty or
 * end state.
 */
package com.ss.android.commentcore.list.list

import com.google.gson.annotations.SerializedName
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.comment.DataFilterType
import com.ss.android.commentcore.CommentContentBuilder
import com.ss.android.commentcore.list.CommentBaseResp
import com.ss.android.commentcore.list.model.CommentListItem2
import com.ss.android.commentcore.list.item.FooterEndItem
import com.ss.android.commentcore.list.model.EmptyItem
import com.ss.android.commentcore.list.model.FooterErrorItem
import com.ss.android.commentcore.list.item.HeaderBarItem
import com.ss.android.commentcore.list.model.LoadingItem
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants

/**
 * thisCursor is the offset this page was requested with, and mNextCursor is the offset for the
 * next page. mCommentCount defaults to -1. hasMore defaults to true, so a page without that field
 * still shows a loading footer. A non-null serverError marks an error page, and isSuccess is true
 * only when it is null.
 */
class CommentListResp(
    @SerializedName("comment_count") private var mCommentCount: Int = -1,
    @Transient private var thisCursor: Int = 0,
    @SerializedName("cursor") private var mNextCursor: Int = 0,
    @SerializedName("data") private val data: MutableList<Comment> = mutableListOf(),
    @SerializedName("top_comments") private val mTopComments: MutableList<Comment> = mutableListOf(),
    @SerializedName("has_more") private val hasMore: Boolean = true,
    @SerializedName("can_delete_comments") private val canDeleteComments: Int = 0,
    @Transient private val serverError: Exception? = null
) : CommentBaseResp {

    /**
     * These hold the group info last stored by applyGroupInfo. merge copies them into its result,
     * and insertComment and updateComment stamp them onto comments. They are not part of equals or
     * hashCode.
     */
    private var groupId = 0L
    private var itemId = 0L
    private var aggrType = 0
    private var position = -1
    override val respType: CommentBaseResp.CommentRespType
        get() = CommentBaseResp.CommentRespType.LIST

    /**
     * Fallback items are added only when the feature flag is on and nothing was built, as on the
     * EMPTY instance; getFallbackItems yields an empty list.
     */
    override fun getItems(type: DataFilterType?) =
        buildItems(type).apply {
            if (AppConstants.ENABLE_FALLBACK_ITEMS && isEmpty()) {
                addAll(getFallbackItems())
            }
        }

    val isSuccess: Boolean get() = serverError == null

    fun getCommentCount() = mCommentCount

    fun getNextCursor() = mNextCursor

    fun setThisCursor(cursor: Int) {
        thisCursor = cursor
    }

    /**
     * Work is skipped when the same triple is already stored. Because the fields start at 0, a
     * fresh page given group 0, item 0 and aggregation 0 leaves its comments untouched. Otherwise
     * the triple is stored and applied to every comment in both lists.
     */
    fun applyGroupInfo(groupId: Long, itemId: Long, aggrType: Int) {
        if (isEmptyResp()) {
            return
        }
        if (this.groupId == groupId && this.itemId == itemId && this.aggrType == aggrType) {
            return
        }
        this.groupId = groupId
        this.itemId = itemId
        this.aggrType = aggrType
        data.forEach { it.apply { applyGroupInfo(groupId, itemId, aggrType) } }
        mTopComments.forEach { it.apply { applyGroupInfo(groupId, itemId, aggrType) } }
    }

    /**
     * Searches data first, and top comments only if nothing was removed there. The count drops by
     * the number removed only when the comment is marked top. Returns the number removed, or 0 on
     * EMPTY.
     */
    fun removeComment(comment: Comment): Int {
        if (isEmptyResp()) {
            return 0
        }
        var removed = CommentContentBuilder.removeComment(data, comment)
        if (removed <= 0) {
            removed = CommentContentBuilder.removeComment(mTopComments, comment)
        }
        if (removed > 0 && comment.isTop) {
            mCommentCount -= removed
        }
        return removed
    }

    fun removeCommentsOfUser(userId: Long) {
        if (isEmptyResp()) {
            return
        }
        // filter copies the matches first, so removeComment can change the lists without
        // disturbing this iteration.
        data.filter { it.userId == userId }.forEach(this::removeComment)
        mTopComments.filter { it.userId == userId }.forEach(this::removeComment)
    }
    fun insertComment(comment: Comment) {
        if (isEmptyResp()) {
            return
        }
        // A comment whose id is already in either list is left alone, so repeated inserts don't
        // duplicate it.
        data.find { it.id == comment.id }
            ?.run { return }
        mTopComments.find { it.id == comment.id }
            ?.run { return }
        comment.applyGroupInfo(groupId, itemId, aggrType)
        // Top comments go to the head of mTopComments. Other comments are removed from both lists
        // by removeItem and then put at the head of data. Either way the count grows by one.
        if (comment.isTop) {
            // insert to head of top comment
            (mTopComments as? MutableList ?: data)
                .apply { add(0, comment) }
            mCommentCount += 1
        } else {
            CommentContentBuilder.removeItem(mTopComments, comment)
            CommentContentBuilder.removeItem(data, comment)
            data.add(0, comment)
            mCommentCount += 1
        }
    }

    fun updateComment(comment: Comment) {
        if (isEmptyResp()) {
            return
        }
        // removeAndCheck runs on both lists, and group info is stamped again only when the
        // top-comment call returns true.
        CommentContentBuilder.removeAndCheck(data, comment)
        if (CommentContentBuilder.removeAndCheck(mTopComments, comment)) {
            comment.applyGroupInfo(groupId, itemId, aggrType)
        }
    }

    fun merge(increment: CommentListResp): CommentListResp {
        if (this.isEmptyResp()) {
            return this
        }
        // A page requested at a different offset is not merged. For example, the held next cursor
        // may be 20 while the increment's cursor is 40. The result keeps this instance's data and
        // top-comment list objects, stops paging with hasMore false and carries an
        // IllegalArgumentException, which buildItems shows as an error footer.
        if (mNextCursor != increment.thisCursor) {
            return CommentListResp(
                getCommentCount(), thisCursor, mNextCursor, data,
                mTopComments, hasMore = false, canDeleteComments = canDeleteComments,
                serverError = IllegalArgumentException(
                    "cursor not match: next cursor is " +
                            "$mNextCursor but the cursor of increment is ${increment.thisCursor}"
                )
            ).apply {
                this.applyGroupInfo(this@CommentListResp.groupId, this@CommentListResp.itemId, this@CommentListResp.aggrType)
            }
        }
        // Keeps the existing comments in order and appends only the increment's comments whose id
        // isn't already held, so existing copies win on duplicates.
        val newData = mutableListOf<Comment>().apply {
            addAll(this@CommentListResp.data)
            increment.data.filter { item -> !this@CommentListResp.data.any { it.id == item.id } }
                .forEach { add(it) }
        }
        // Count, next cursor, hasMore, delete permission and error come from the increment, while
        // thisCursor stays this instance's. Top comments are taken from the increment only when it
        // has some. For example, held 0→20 plus increment 20→40 gives a result spanning 0→40.
        return CommentListResp(
            increment.getCommentCount(), this.thisCursor, increment.getNextCursor(), newData,
            increment.mTopComments.takeIf(MutableList<*>::isNotEmpty) ?: this.mTopComments,
            increment.hasMore, increment.canDeleteComments, increment.serverError
        ).apply {
            this.applyGroupInfo(this@CommentListResp.groupId, this@CommentListResp.itemId, this@CommentListResp.aggrType)
        }
    }

    private fun getFallbackItems(): List<CommentListItem2> = emptyList()

    /**
     * This is an identity check: only the companion instance counts as empty, not a parsed page
     * with no comments.
     */
    fun isEmptyResp() = this === EMPTY

    /**
     * Returns a new empty list for EMPTY. Otherwise every comment gets the response's delete flag
     * and has its replies cleared before buildItem is called, and null results are skipped.
     */
    private fun buildItems(type: DataFilterType?) = mutableListOf<CommentListItem2>()
        .takeIf { !isEmptyResp() }
        ?.apply {
            if (type != DataFilterType.NO_HEADER_BAR) {
                add(HeaderBarItem())
            }
            mTopComments.forEach {
                it.canDelete = canDeleteComments
                it.replies = null
                CommentContentBuilder.buildItem(it, mTopComments)
                    ?.run(this::add)
            }
            data.forEach {
                it.canDelete = canDeleteComments
                it.replies = null
                CommentContentBuilder.buildItem(it, data)
                    ?.run(this::add)
            }
            // An error footer wins. Next comes a loading row while hasMore is true, then an empty
            // row when both lists are empty. An end row is added only when the logged-in user has
            // no comment in the lists; otherwise there is no footer.
            serverError?.run {
                add(FooterErrorItem(this))
            } ?: run {
                when {
                    hasMore -> add(LoadingItem())
                    mTopComments.isEmpty() && data.isEmpty() -> add(EmptyItem())
                    !hasMore && !hasCurrentUserComment() -> add(FooterEndItem())
                    else -> {
                    }
                }
            }
        } ?: mutableListOf()

    private fun hasCurrentUserComment(): Boolean {
        // Returns false when no user is logged in.
        return AccountDataManager.getInstance().takeIf(AccountDataManager::isLogin)
            ?.run {
                userId.let { id ->
                    mTopComments.any { it.userId == id } || data.any { it.userId == id }
                }
            }
            ?: false
    }

    /**
     * Compares the parsed and cursor fields only and ignores group info; hashCode mixes the same
     * fields, so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CommentListResp) {
            return false
        }
        return mCommentCount == other.mCommentCount
            && thisCursor == other.thisCursor
            && mNextCursor == other.mNextCursor
            && data == other.data
            && mTopComments == other.mTopComments
            && hasMore == other.hasMore
            && canDeleteComments == other.canDeleteComments
            && serverError == other.serverError
    }

    override fun hashCode(): Int {
        var result = mCommentCount
        result = 31 * result + thisCursor
        result = 31 * result + mNextCursor
        result = 31 * result + data.hashCode()
        result = 31 * result + mTopComments.hashCode()
        result = 31 * result + (if (hasMore) 1 else 0)
        result = 31 * result + canDeleteComments
        result = 31 * result + (serverError?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CommentListResp(mCommentCount=$mCommentCount, thisCursor=$thisCursor, mNextCursor=$mNextCursor, data=$data, mTopComments=$mTopComments, hasMore=$hasMore, canDeleteComments=$canDeleteComments, exception=$serverError)"
    }

    companion object {
        /**
         * Built with all defaults and recognised only by identity in isEmptyResp.
         */
        private val EMPTY = CommentListResp()

        fun getEmpty() = EMPTY
    }
}
