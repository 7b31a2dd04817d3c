/*
 * Holds the replies under one host comment and loads them page by page from the comment detail
 * endpoint. Each loadComments call runs on the API dispatcher, builds the request from the host
 * comment and the stored cursor, and merges the parsed page into the single model field that every
 * other method reads and changes. Digg and bury change the comment locally at once and roll back
 * if the action callback reports failure.
 */
package com.ss.android.commentcore.list.detail

import android.content.Context
import android.net.Uri
import com.bytedance.common.utility.NetworkClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.JsonParser
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentDeleteManager
import com.ss.android.application.commentbusiness.comment.DataFilterType
import com.ss.android.application.detailcallback.ActionSheetFactory
import com.ss.android.application.detailcallback.DetailActionListener
import com.ss.android.commentcore.list.CommentBaseResp
import com.ss.android.commentcore.list.CommentModel
import com.ss.android.commentcore.list.SortType
import com.ss.android.commentcore.list.model.CommentListItem2
import com.ss.android.commentcore.list.model.LoadingItem
import com.ss.android.commentcore.list.model.MainCommentItem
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

class CommentDetailModel(
    context: Context,
    private val apiHost: String,
    private val apiVersion: Int,
    private val networkClient: NetworkClient,
    val hostComment: Comment,
    private val filterType: DataFilterType? = DataFilterType.NORMAL,
    val sortType: SortType = SortType.HOT
) : CommentModel {

    private val userService: DetailActionListener =
        ServiceManager.getService(ActionSheetFactory::class.java).createActionSheet(context)

    /**
     * Starts as the shared empty sentinel; replaced by the first loaded page and merged with each
     * later one.
     */
    private var model: CommentDetailResp = CommentDetailResp.empty

    override val groupId: Long
        get() = hostComment.getGroupId()

    override val itemId: Long
        get() = hostComment.getItemId()

    override val aggrType: Int
        get() = hostComment.getAggrType()

    /**
     * Before anything is loaded the list is the host comment plus a loading row, so the page can
     * render immediately.
     */
    override val listItems: List<CommentListItem2>
        get() = if (this.model.isEmpty) {
            listOf(MainCommentItem(hostComment), LoadingItem())
        } else {
            model.getItems(filterType)
        }

    override fun loadComments(context: Context, count: Int): Deferred<Pair<CommentBaseResp, Int>> =
        GlobalScope.async (ThreadPools.getApiDispatcher()) {
            val curCursor: Int = model.nextCursor
            val groupId = hostComment.getGroupId()
            val itemId = hostComment.getItemId()
            val type = hostComment.getAggrType()

            val url = Uri.parse("https://$apiHost/api/$apiVersion/comment/detail")
                .buildUpon().apply {
                    appendQueryParameter("group_id", groupId.toString())
                    appendQueryParameter("comment_id", hostComment.getId().toString())
                    // Item id and aggr type are sent only for a positive item id; with an item id
                    // of 0 both are left out.
                    if (itemId > 0) {
                        appendQueryParameter("item_id", itemId.toString())
                        appendQueryParameter("aggr_type", type.toString())
                    }
                    appendQueryParameter("reply_count", count.toString())
                    appendQueryParameter("reply_offset", curCursor.toString())
                    appendQueryParameter("sort_type", sortType.type)
                }.toString()
            var requestData: CommentDetailResp
            try {
                val result: String = networkClient.executeGet(url)
                val data = GsonProvider.getDefaultGson().fromJson<BaseResp<CommentDetailResp>>(
                    result,
                    CommentDetailRespToken().type
                )
                // A 403 permission status is checked before isSuccess, so it surfaces as
                // ForbiddenException rather than ServerRespException.
                if (data.permissionStatus == 403) {
                    throw ForbiddenException(data.permissionStatus)
                }
                if (!data.isSuccess) {
                    throw ServerRespException(data.errorCode, null, JsonParser().parse(result))
                }
                // A missing data field throws here and is caught below like any other failure.
                requestData = data.data!!
            } catch (e: Exception) {
                // Any failure becomes a response holding the host comment, the requested cursor
                // and the exception, so it is merged like a page.
                requestData = CommentDetailResp(hostComment, thisCursor = curCursor, exception = e)
            }
            // Stamps the requested cursor and the host ids onto the response, whether it came from
            // the server or from a failure.
            requestData.thisCursor = curCursor
            requestData.updateIds(groupId, itemId, type)
            // The first result replaces the empty sentinel; later results are merged into the
            // existing model.
            model = if (model != CommentDetailResp.empty) model.merge(requestData) else requestData
            // The second value of the pair is always -1 here.
            Pair(model, -1)
        }

    override fun deleteComment(comment: Comment): CommentBaseResp {
        // Sends the delete through the shared delete manager, then removes the reply from the
        // local model, which is returned right away.
        CommentDeleteManager.getInstance(BaseApplication.getInstance()).deleteComment(comment.getId())
        model.removeReply(comment)
        return model
    }

    override fun diggComment(comment: Comment, digg: Boolean, listener: CommentModel.ResultListener): CommentBaseResp {
        val groupId = hostComment.getGroupId()
        // The digg state is set and pushed into the model before the action is sent, so the
        // returned model already shows it.
        comment.setDigged(digg)
        hideComment(comment)
        val action = if (digg) "digg" else "undigg"
        userService.shouldInterceptItem(action, comment.getId(),
            SpipeItem(ItemType.BUZZ, groupId, 0, 0),
                object : ActionCallback {
                    override fun onActionSent(
                        success: Boolean,
                        actionEvent: DetailActionEvent,
                        position: Int
                    ) {
                        // On failure the opposite state is restored and pushed into the model
                        // again; the listener hears the outcome either way.
                        if (!success) {
                            comment.setDigged(!digg)
                            hideComment(comment)
                        }
                        listener.onResult(success)
                    }
                }
        )
        return model
    }

    override fun buryComment(comment: Comment, bury: Boolean, listener: CommentModel.ResultListener): CommentBaseResp {
        val groupId = hostComment.getGroupId()
        comment.setBuried(bury)
        hideComment(comment)
        val action = if (bury) "bury" else "unbury"
        userService.shouldInterceptItem(action, comment.getId(),
            SpipeItem(ItemType.BUZZ, groupId, 0, 0),
            object : ActionCallback {
                override fun onActionSent(
                    success: Boolean,
                    actionEvent: DetailActionEvent,
                    position: Int
                ) {
                    if (!success) {
                        comment.setBuried(!bury)
                        hideComment(comment)
                    }
                    listener.onResult(success)
                }
            }
        )
        return model
    }

    /**
     * Pushes the comment's current state into the model through updateComment; digg and bury call
     * it to apply and revert their changes.
     */
    override fun hideComment(comment: Comment): CommentBaseResp {
        model.updateComment(comment)
        return model
    }

    /**
     * Pinning takes the reply out of the model's reply list, and unpinning below adds it back.
     */
    override fun pinComment(comment: Comment): CommentBaseResp {
        model.removeReply(comment)
        return model
    }

    override fun unpinComment(comment: Comment): CommentBaseResp {
        model.addReply(comment)
        return model
    }

    /**
     * The id is passed to removeRepliesByUser, so every reply that method matches for it is
     * dropped.
     */
    override fun deleteCommentById(id: Long): CommentBaseResp {
        model.removeRepliesByUser(id)
        return model
    }
}
