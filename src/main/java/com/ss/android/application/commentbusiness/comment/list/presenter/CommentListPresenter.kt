/*
 * Drives a comment list host: it asks CommentModel for data, filters each response with
 * dataFilterType and hands the items to the host through bindData. attachHost must run first,
 * since it fills the lateinit fields and registers the presenter on the default EventBus; release
 * undoes that registration and drops pending Handler callbacks. Loading runs in a coroutine
 * guarded by the loading flag. It posts a CommentListUpdateEvent for non-empty list responses and,
 * 300 ms after binding, a PositionHolder with the item count. Digg, bury and delete actions update
 * the model, rebind at once from the returned response and broadcast comment events; the
 * subscribers ignore events this instance posted and events for another groupId.
 */
package com.ss.android.application.commentbusiness.comment.list.presenter

import android.content.DialogInterface
import android.os.Handler
import android.text.TextUtils
import com.bytedance.i18n.business.mine.service.MineServiceHolder
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.getImpressionItem
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.application.article.comment.CommentDeleteManager
import com.ss.android.application.article.detail.newdetail.comment.CommentSlot
import com.ss.android.application.commentbusiness.CommentAddedEvent
import com.ss.android.application.commentbusiness.CommentListUpdateEvent
import com.ss.android.application.commentbusiness.CommentRemovedEvent
import com.ss.android.application.commentbusiness.CommentUpdatedEvent
import com.ss.android.application.commentbusiness.comment.CommentDeleteDialogType
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.DataFilterType
import com.ss.android.application.commentbusiness.comment.list.CommentListHost
import com.ss.android.application.commentbusiness.comment.list.CommentListView
import com.ss.android.application.detailcallback.ReportActionFactory
import com.ss.android.article.mynews.br.R
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.commentcore.CommentRefreshTracker
import com.ss.android.commentcore.list.CommentBaseResp
import com.ss.android.commentcore.list.CommentModel
import com.ss.android.commentcore.list.item.BanCommentItem
import com.ss.android.commentcore.list.item.BanCommentTipItem
import com.ss.android.commentcore.list.model.CommentListItem2
import com.ss.android.commentcore.list.model.CommentListItem
import com.ss.android.commentcore.list.detail.CommentDetailResp
import com.ss.android.commentcore.list.list.CommentListResp
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.contextJob
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 列表模式
 * 1. 拉取评论列表
 * 2. 点击评论区域各种条目进行埋点并响应
 */
class CommentListPresenter : CommentListView {

    /**
     * The five lateinit fields are assigned only in attachHost, so any method that reads one of
     * them before attachHost throws UninitializedPropertyAccessException.
     */
    private lateinit var view: CommentListHost
    private lateinit var model: CommentModel
    private lateinit var eventHelper: EventParamHelper
    private lateinit var displayType: CommentListDisplayType
    private lateinit var dataFilterType: DataFilterType

    /**
     * Set before the coroutine launches and cleared both after binding and in invokeOnCompletion,
     * so a cancelled or failed load does not leave it stuck at true.
     */
    private var loading = false
    /**
     * Created with the constructing thread's Looper, so the presenter has to be built on a thread
     * that has one; delayed runnables run on that thread.
     */
    private val handler = Handler()

    override fun attachHost(
        view: CommentListHost,
        model: CommentModel,
        eventHelper: EventParamHelper,
        displayType: CommentListDisplayType,
        dataFilterType: DataFilterType
    ) {
        this.view = view
        this.model = model
        this.eventHelper = eventHelper
        this.displayType = displayType
        this.dataFilterType = dataFilterType

        // EventBus throws if the same subscriber registers twice, so this check lets attachHost be
        // called again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun setRefreshing(refreshing: Boolean) {
        // The tracker below fires even when loadComments returns early, because a load is already
        // running or the display type is BAN_COMMENT.
        loadComments(false)

        CommentRefreshTracker(eventHelper).track()
    }

    override fun release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Removes any CommentCountRunnable still waiting out its 300 ms delay, so no
        // PositionHolder is posted after release.
        handler.removeCallbacksAndMessages(null)
    }

    private fun loadComments(isFirstLoad: Boolean) {
        // A call made while a load is in flight is dropped, not queued; the running load's result
        // is the one that gets bound.
        if (loading) return

        // BAN评论显示逻辑特殊，不需要请求服务器，直接写死
        if (displayType == CommentListDisplayType.BAN_COMMENT) {
            // This path returns before loading is set, so it never blocks later calls.
            view.bindData(listOf(BanCommentItem(), BanCommentTipItem()))
            return
        }

        loading = true

        val activity = view.getHostActivity()
        // The coroutine context comes from the activity's contextJob, or from the page's when no
        // activity is available.
        val coroutineScope = activity?.contextJob ?: view.getPage().contextJob

        GlobalScope.launch(coroutineScope + ThreadPools.getFastMainDispatcher()) {

            // On a first load the model's current listItems are shown immediately, before the
            // request below returns.
            if (isFirstLoad) {
                val list = model.listItems
                view.bindData(list)
            }

            // The activity is read again inside the coroutine; if it is gone the load ends without
            // binding, and invokeOnCompletion resets loading.
            val activity = view.getHostActivity() ?: return@launch
            val deferred = model.loadComments(activity)
            // Suspends until the model answers; first is the response and second is the count used
            // for the update event.
            val pair = deferred.await()
            val resp = pair.first

            val commentCount = pair.second

            // Only a list response other than CommentListResp.getEmpty() updates the count; detail
            // responses post nothing here.
            if (resp.respType == CommentBaseResp.CommentRespType.LIST && resp != CommentListResp.getEmpty()) {
                EventBus.getDefault().post(CommentListUpdateEvent(model.groupId, commentCount))
            }

            val list = resp.getItems(dataFilterType)
            view.bindData(list)
            // Cleared before the delayed post; invokeOnCompletion clears it again for the paths
            // that return or throw before this line.
            loading = false

            // Runs 300 ms later on the handler, unless release has removed it by then.
            handler.postDelayed(CommentCountRunnable(list), 300)
        }.invokeOnCompletion { loading = false }
    }

    override fun showDeleteDialog(comment: Comment, commentDeleteDialogType: CommentDeleteDialogType) {
        val activity = view.getHostActivity()
        activity ?: return

        // Each dialog type maps to a confirmation string: NO maps to 0, which is never a valid
        // resource id, and the check below uses it to skip the dialog.
        val strId = when (commentDeleteDialogType) {
            CommentDeleteDialogType.NO -> {
                0
            }
            CommentDeleteDialogType.DELETE_SELF -> {
                R.string.tip_delete_update
            }
            CommentDeleteDialogType.DELETE_OTHER_USER -> {
                R.string.buzz_comment_delete_confirm
            }
        }

        // For NO the delete happens at once; for DELETE_SELF and DELETE_OTHER_USER it runs only
        // from the click listener handed to showConfirmDialog.
        if (strId == 0) {
            refreshAfterDelete(comment)
        } else {
            CommentDeleteManager.getInstance(ArticleApplication.getInstance())
                .showConfirmDialog(
                    activity,
                    strId,
                    DialogInterface.OnClickListener { _, _ ->
                        refreshAfterDelete(comment)
                    })
        }
    }

    private fun refreshAfterDelete(comment: Comment) {
        // The model returns the updated response directly, so the count events and the rebind
        // below all use the post-delete state.
        val resp = model.deleteComment(comment)
        if (resp.respType == CommentBaseResp.CommentRespType.LIST && resp != CommentListResp.getEmpty()) {
            // A list response carries the absolute comment count, which is posted as is.
            EventBus.getDefault().post(CommentListUpdateEvent(model.groupId, (resp as CommentListResp).getCommentCount()))
        } else if (resp.respType == CommentBaseResp.CommentRespType.DETAIL) {
            // A detail response yields a relative change instead; for example, removedCount 3
            // posts countDelta -3, and a response that is not a CommentDetailResp posts -0.
            val removedCount = (resp as? CommentDetailResp)?.removedCount ?: 0
            EventBus.getDefault().post(CommentListUpdateEvent(model.groupId, countDelta = -removedCount))
        }
        // Posted for every response type with this presenter as the source, so this presenter's
        // own subscriber skips it while other presenters react.
        EventBus.getDefault().post(CommentRemovedEvent(this, comment))
        view.bindData(resp.getItems(dataFilterType))
    }

    override fun showComment(comment: Comment) {
        val activity = view.getHostActivity()
        activity ?: return

        val reportAction =
            ServiceManager.getService(ReportActionFactory::class.java).create()
        // The report action is told not to dismiss itself automatically.
        reportAction.setAutoDismiss(false)

        val item = buildCommentItem(comment)
        val eventSource = view.getEventSource()
        reportAction.reportComment(activity, item, eventSource, null, null, view.getEventParamHelper6())
    }

    private fun buildCommentItem(comment: Comment): CommentItem {
        // The CommentItem carries the comment id plus the group, item and aggr ids of the model
        // this presenter is attached to.
        val item = CommentItem()
        item.mId = comment.id
        item.mGroupId = model.groupId
        item.mItemId = model.itemId
        item.mAggrType = model.aggrType
        item.getImpressionItem("comment_area", view.getEventParamHelper6())
        return item
    }

    override fun clearList() {
        // Reloads the same way refresh does; the current items stay bound until the new response
        // replaces them.
        loadComments(false)
    }

    override fun refresh() {
        loadComments(false)
    }

    override fun onWriteCommentEntryClick(position: String, comment: Comment?) {
        view.onWriteComment(position, comment)
    }

    /**
     * 点赞/取消点赞
     */
    override fun canDelete(comment: Comment): Boolean {
        // Optimistic toggle: the inverted isDigged flag goes to the model, whose immediate
        // response is bound and announced before the server answers.
        val resp = model.diggComment(
            comment,
            !comment.isDigged,
            object : CommentModel.ResultListener {
                override fun onResult(success: Boolean, exception: Exception?) {
                    // On failure the model's listItems are rebound and a second
                    // CommentUpdatedEvent is posted, so every listener sees the state again after
                    // the failed request.
                    if (!success) {
                        view.bindData(model.listItems)
                        EventBus.getDefault().post(CommentUpdatedEvent(this@CommentListPresenter, comment))
                    }
                }
            })
        view.bindData(resp.getItems(dataFilterType))
        EventBus.getDefault().post(CommentUpdatedEvent(this, comment))

        // Returns true whatever the outcome; the asynchronous result reaches the UI only through
        // the listener.
        return true
    }

    /**
     * 踩/取消踩
     */
    override fun isReplyable(comment: Comment): Boolean {
        // Same optimistic pattern as the digg toggle above, using isBuried and buryComment.
        val resp = model.buryComment(
            comment,
            !comment.isBuried,
            object : CommentModel.ResultListener {
                override fun onResult(success: Boolean, exception: Exception?) {
                    // On failure the model's listItems are rebound and the update is broadcast
                    // again.
                    if (!success) {
                        view.bindData(model.listItems)
                        EventBus.getDefault().post(CommentUpdatedEvent(this@CommentListPresenter, comment))
                    }
                }
            })
        view.bindData(resp.getItems(dataFilterType))
        EventBus.getDefault().post(CommentUpdatedEvent(this, comment))

        return true
    }

    /**
     * 进入评论作者的个人信息
     */
    override fun onCommentUpdated(comment: Comment) {
        val activity = view.getHostActivity() ?: return
        // The comment is marked as shown before the profile click is reported.
        comment.markShown()

        var position = eventHelper.getString("enter_profile_position")
        // Falls back to "detail" when the helper has no entry_profile_position value or an empty
        // one.
        if (TextUtils.isEmpty(position)) {
            position = "detail"
        }
        // Passes the author's id, name and avatar, along with the position and the event helper,
        // to the profile click tracker.
        MineServiceHolder.getProfileClickTracker()
            .reportProfileClick(
                activity,
                comment.userId,
                comment.userName,
                comment.avatarUrl,
                "",
                position ?: "",
                eventHelper
            )
    }

    override fun onCommentDetailEntryClick(comment: Comment, refreshing: Boolean) {
        // Passes the comment and the refreshing flag straight to the host.
        view.updateComment(comment, refreshing)
    }

    /**
     * 删除评论
     */
    override fun onCommentDeleted(id: Long) {
        // Removes the comment by id and rebinds, without a confirmation dialog and without posting
        // count or removal events, unlike refreshAfterDelete.
        val resp = model.deleteCommentById(id)
        view.bindData(resp.getItems(dataFilterType))
    }

    /**
     * MAIN delivery means bindData is called on the main thread, whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveCommentRemovedEvent(event: CommentRemovedEvent) {
        // Skips the event this presenter posted itself, since it has already rebound its own list.
        if (this == event.eventFrom)
            return

        // Events for comments in another group are ignored.
        if (event.comment.groupId != model.groupId)
            return
        // A removal reported by another presenter is applied here through model.pinComment, and
        // the resulting items are bound.
        val resp = model.pinComment(event.comment)
        view.bindData(resp.getItems(dataFilterType))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveCommentAddedEvent(event: CommentAddedEvent) {
        if (this == event.eventFrom)
            return

        if (event.comment.groupId != model.groupId)
            return
        // For an added comment, model.unpinComment is applied to the model.
        val resp = model.unpinComment(event.comment)
        val list = resp.getItems(dataFilterType)
        // The position is the index of the list row holding this comment id, or -1 when no
        // CommentListItem matches; either value goes to bindData unchanged.
        val position = list.indexOfFirst {
            it is CommentListItem && it.comment.id == event.comment.id
        }

        view.bindData(list, position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveCommentUpdatedEvent(event: CommentUpdatedEvent) {
        if (this == event.eventFrom)
            return

        if (event.comment.groupId != model.groupId)
            return
        val comment: Comment
        try {
            // Serializing and deserializing through Gson gives the model its own Comment instance
            // instead of the object shared with the presenter that posted the event.
            val json = GsonProvider.getDefaultGson().toJson(event.comment)
            comment = GsonProvider.getDefaultGson().fromJson(
                json,
                Comment::class.java
            )
        } catch (e: Exception) {
            // If the copy fails, the error is reported and the event is dropped without touching
            // the list.
            ThrowableReporter.reportSafely(e)
            return
        }

        // The copied comment goes to model.hideComment, and the filtered result is bound.
        val resp = model.hideComment(comment)
        val list = resp.getItems(dataFilterType)

        view.bindData(list)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentListCountUpdatedEvent(slot: CommentSlot?) {
        // Null slots and slots without an item are ignored, as are slots whose item belongs to
        // another group.
        slot ?: return

        val item = slot.item ?: return
        if (item.mGroupId != model.groupId) return

        // Slot position 1 goes to pinComment and 0 goes to unpinComment; any other position, such
        // as 2, changes nothing, and neither branch rebinds the view.
        if (slot.position == 1) {
            model.pinComment(Comment(item))
        } else if (slot.position == 0) {
            model.unpinComment(Comment(item))
        }
    }
}
