/*
 * Keeps one growing comment list for a single group and exposes it to the UI. loadComments
 * requests the next page from the comment API at the stored cursor, turns any failure into an
 * error page, and merges each page into commentList; listItems renders that state. Digg and bury
 * change the comment first, then ask the action sheet service to send the action and undo the
 * change if it was not sent. The delete, hide, pin and unpin methods edit commentList in place and
 * return it, so each call sees the result of earlier edits.
 */
package com.ss.android.commentcore.list.list

import android.content.Context
import android.net.Uri
import com.bytedance.common.utility.NetworkClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentDeleteManager
import com.ss.android.application.commentbusiness.comment.DataFilterType
import com.ss.android.application.detailcallback.ActionSheetFactory
import com.ss.android.commentcore.list.CommentBaseResp
import com.ss.android.commentcore.list.CommentModel
import com.ss.android.commentcore.list.SortType
import com.ss.android.commentcore.list.item.HeaderBarItem
import com.ss.android.commentcore.list.model.CommentListItem2
import com.ss.android.commentcore.list.model.LoadingItem
import com.ss.android.coremodel.ItemType
import com.ss.android.coremodel.SpipeItem
import com.ss.android.detailaction.ActionCallback
import com.ss.android.detailaction.DetailActionEvent
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

internal class CommentListModel(
    context: Context,
    private val apiHost: String,
    private val apiVersion: Int,
    private val networkClient: NetworkClient,
    override val groupId: Long,
    override val itemId: Long,
    override val aggrType: Int,
    private val dataFilterType: DataFilterType?,
    private val sortType: SortType
) : CommentModel {

    /**
     * Action sheet built once from the service cache with the constructor's context; here it is
     * used only to send digg and bury actions.
     */
    private val actionService =
        ServiceManager.getService(ActionSheetFactory::class.java).createActionSheet(context)

    /**
     * Starts as the shared EMPTY instance; loadComments replaces it with the first page and merges
     * later pages into it, so identity with getEmpty() means nothing has loaded yet.
     */
    private var commentList: CommentListResp = CommentListResp.getEmpty()

    override fun loadComments(context: Context, count: Int): Deferred<Pair<CommentListResp, Int>> =
        GlobalScope.async(ThreadPools.getApiDispatcher()) {
            // The offset is the previous page's next cursor, which is 0 before the first page. For
            // example, if the last page reported cursor 20, this request sends offset=20.
            val cursor = commentList.getNextCursor()
            val url = Uri.parse("https://$apiHost/api/$apiVersion/comment/comments").buildUpon()
                .apply {
                    appendQueryParameter("group_id", groupId.toString())
                    // item_id and aggr_type are sent only for a positive item id; otherwise the
                    // request is keyed by group_id alone.
                    if (itemId > 0) {
                        appendQueryParameter("item_id", itemId.toString())
                        appendQueryParameter("aggr_type", aggrType.toString())
                    }
                    appendQueryParameter("count", count.toString())
                    appendQueryParameter("offset", cursor.toString())
                    appendQueryParameter("sort_type", sortType.type)
                }.toString()

            // Any exception here becomes an error page whose next cursor equals the requested one,
            // so the following call retries the same offset. That covers the network call, JSON
            // parsing, a 403 status, a null data field and a server error code.
            val respResult: CommentListResp = try {
                val response = networkClient.executeGet(url)
                val type = object : TypeToken<BaseResp<CommentListResp>>() {}.type
                val baseResp: BaseResp<CommentListResp> = GsonProvider.getDefaultGson().fromJson(response, type)
                when {
                    baseResp.permissionStatus == 403 -> throw  ForbiddenException(baseResp.permissionStatus)
                    baseResp.isSuccess -> baseResp.data!!
                    else -> throw  ServerRespException(baseResp.errorCode, resp = JsonParser().parse(response))
                }
            } catch (e: Exception) {
                CommentListResp(mNextCursor = cursor, serverError = e)
            }

            // This shadows the count parameter. It holds the server's comment count for a
            // successful page and -1 for an error page, and is returned beside the merged list.
            val count = respResult.takeIf(CommentListResp::isSuccess)?.getCommentCount() ?: -1
            // thisCursor must be set before merging, because merge checks it against the held
            // list's next cursor.
            respResult.setThisCursor(cursor)
            respResult.applyGroupInfo(groupId, itemId, aggrType)
            // The first result replaces the EMPTY instance outright, since merge called on EMPTY
            // would return EMPTY unchanged.
            commentList = if (commentList === CommentListResp.getEmpty()) respResult
            else commentList.merge(respResult)
            commentList to count
        }

    override val listItems: List<CommentListItem2>
        get() = if (commentList.isEmptyResp()) {
            listOf(HeaderBarItem(), LoadingItem())
        } else {
            commentList.getItems(dataFilterType)
        }

    override fun diggComment(
        comment: Comment,
        digg: Boolean,
        listener: CommentModel.ResultListener
    ): CommentBaseResp {
        // This is an optimistic update: the flag changes and the list is refreshed before the
        // action is sent. If the callback reports the action was not sent, the flag is reverted
        // and the list refreshed again, and then the listener receives the outcome.
        comment.setDigged(digg)
        hideComment(comment)
        val action = if (digg) "digg" else "undigg"
        val item = SpipeItem(ItemType.BUZZ, groupId, 0L, 0)
        actionService.shouldInterceptItem(action, comment.id, item, object : ActionCallback {
            override fun onActionSent(sent: Boolean, item: DetailActionEvent, code: Int) {
                if (!sent) {
                    comment.setDigged(!digg)
                    hideComment(comment)
                }
                listener.onResult(sent)
            }
        })
        // Returns the list as it stands after the optimistic change.
        return commentList
    }

    override fun buryComment(
        comment: Comment,
        bury: Boolean,
        listener: CommentModel.ResultListener
    ): CommentBaseResp {
        // Uses the same send-and-revert flow as diggComment, with the buried flag and the bury or
        // unbury actions.
        comment.setBuried(bury)
        hideComment(comment)
        val action = when {
            bury -> "bury"
            else -> "unbury"
        }
        val item = SpipeItem(ItemType.BUZZ, groupId, 0L, 0)
        actionService.shouldInterceptItem(action, comment.id, item, object : ActionCallback {
            override fun onActionSent(sent: Boolean, item: DetailActionEvent, code: Int) {
                if (!sent) {
                    comment.setBuried(!bury)
                    hideComment(comment)
                }
                listener.onResult(sent)
            }
        })
        return commentList
    }

    override fun deleteComment(comment: Comment): CommentBaseResp {
        // Asks the delete manager to delete by id, then removes the comment from the local list.
        CommentDeleteManager.getInstance(BaseApplication.getInstance()).deleteComment(comment.id)
        commentList.removeComment(comment)
        return commentList
    }

    override fun hideComment(comment: Comment): CommentBaseResp {
        commentList.updateComment(comment)
        return commentList
    }

    override fun pinComment(comment: Comment): CommentBaseResp {
        // Pinning only takes the comment out of the held list; unpinComment puts it back through
        // insertComment.
        commentList.removeComment(comment)
        return commentList
    }

    override fun unpinComment(comment: Comment): CommentBaseResp {
        commentList.insertComment(comment)
        return commentList
    }

    /**
     * The argument is a user id: every comment by that user is removed from both lists.
     */
    override fun deleteCommentById(userId: Long): CommentBaseResp =
        commentList.removeCommentsOfUser(userId).let { commentList }
}
