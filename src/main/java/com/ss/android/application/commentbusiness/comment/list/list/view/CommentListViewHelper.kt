/*
 * Binds a RecyclerView to a multi-type adapter of comment list items and serves as the listener
 * for every binder it registers, passing user actions to a CommentListView presenter.
 * attachPresenter must run before any item callback or scroll event, because the presenter is a
 * lateinit field that those paths read. updateData filters incoming items to the registered types,
 * starts or pauses the comment-area impression, applies a diff to the adapter and may scroll to a
 * focused item. A view-tree scroll listener watches the loading item's view and calls
 * presenter.clearList() whenever that view is on screen. onPause, onResume and
 * getImpressionDuration control impression tracking for the hosting page.
 */
package com.ss.android.application.commentbusiness.comment.list.list.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.CommentAreaView
import com.bytedance.article.common.impression.ImpressionGroup
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.article.common.impression.ImpressionTracker
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.comment.CommentActionMenus
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.NegativeFeedbackDialog
import com.ss.android.application.article.comment.action.CommentAction
import com.ss.android.application.commentbusiness.CommentImageHelper
import com.ss.android.application.commentbusiness.comment.CommentDeleteDialogType
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.DataFilterType
import com.ss.android.application.commentbusiness.comment.list.CommentListView
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailViewHelper
import com.ss.android.application.commentbusiness.comment.list.view.binder.CommentEmptyHolder
import com.ss.android.application.commentbusiness.comment.list.view.binder.CommentFooterHolder
import com.ss.android.application.commentbusiness.comment.list.view.binder.CommentHeaderHolder
import com.ss.android.application.commentbusiness.comment.list.view.binder.CommentItemBinder
import com.ss.android.application.commentbusiness.comment.list.view.binder.CommentLoadMoreHolder
import com.ss.android.application.commentbusiness.comment.list.view.binder.FooterEndHolder
import com.ss.android.application.commentbusiness.comment.list.view.binder.HeaderBarHolder
import com.ss.android.application.commentbusiness.comment.list.view.binder.ReplyBinder
import com.ss.android.application.commentbusiness.comment.list.view.binder.ReplyFooterBinder
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentBaseViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentVhBaseViewHolder.CommentVhHostListener
import com.ss.android.application.commentbusiness.comment.list.view.widget.CommentListWidget
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.i.SafeMultiTypeAdapter
import com.ss.android.buzz.util.isVisibleOnScreen
import com.ss.android.commentcore.CommentCellClickEvent
import com.ss.android.commentcore.list.ImpressionTracker as CommentListImpressionHelper
import com.ss.android.commentcore.list.model.CommentItem2
import com.ss.android.commentcore.list.model.CommentListItem
import com.ss.android.commentcore.list.model.EmptyItem
import com.ss.android.commentcore.list.item.FooterEndItem
import com.ss.android.commentcore.list.model.FooterErrorItem
import com.ss.android.commentcore.list.item.HeaderBarItem
import com.ss.android.commentcore.list.model.LoadMoreItem
import com.ss.android.commentcore.list.model.LoadingItem
import com.ss.android.commentcore.list.item.ReplyFooterItem
import com.ss.android.commentcore.list.model.ReplyItem
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.page.AbsFragment
import com.ss.android.uilib.base.page.PageStateProvider
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.ErrorReporter

/**
 * lifeCycleInvoker is used only to build the impression helper, and dataFilterType only to decide
 * whether header bars get a binder.
 */
class CommentListViewHelper(
    lifeCycleInvoker: PageStateProvider,
    private val commentAreaView: CommentAreaView,
    private val recyclerView: RecyclerView,
    private val displayType: CommentListDisplayType,
    dataFilterType: DataFilterType,
    override val impressionManager: ImpressionManager<StatisticEvent>,
    override val impressionGroup: ImpressionGroup,
    override val impressionPosition: String,
    override val eventHelper: EventParamHelper
) : CommentHeaderHolder.Listener, CommentFooterHolder.Listener,
    CommentEmptyHolder.Listener, CommentLoadMoreHolder.Listener,
    CommentBaseViewHolder.CommentItemListener, CommentVhHostListener {

    /**
     * The same adapter is read by the bottom-spacing decoration and by updateData, whose filter
     * checks its typePool.
     */
    private val adapter: SafeMultiTypeAdapter = SafeMultiTypeAdapter()
    private val listWidget: CommentListWidget = CommentListWidget()
    /**
     * Reading this before attachPresenter throws UninitializedPropertyAccessException, so the
     * scroll listener and every callback depend on that call.
     */
    private lateinit var presenter: CommentListView

    /**
     * Set by updateData when the filtered list holds a CommentListItem; onPause and onResume touch
     * the comment-area impression only when this is true.
     */
    private var hasHeader: Boolean = false

    private val commentAreaImpression = ImpressionTracker.Builder()
        .setEnabled(true)
        .build()

    private val layoutManager = LinearLayoutManager(recyclerView.context)
    /**
     * Built on first use by getDetailHelper and then reused, so the host resolved from the first
     * fragment passed in is kept for later calls.
     */
    private var detailHelper: CommentDetailViewHelper? = null

    override val isEnabled: Boolean
        get() = true
    override fun isDetailMode(): Boolean = false

    /**
     * 20dp in pixels, e.g. 40px at a density of 2; it is stored as a Float and truncated back to
     * Int when applied.
     */
    private val bottomSpacing = ViewUtils.dp2px(recyclerView.context, 20).toFloat()

    /**
     * The most recent view reported through setItemView for a LoadingItem.
     */
    private var lastView: View? = null
    /**
     * Runs on any scroll change in the window's view tree, not only this list's, and calls
     * clearList again on each change while the view stays visible.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        lastView?.let {
            if (it.isVisibleOnScreen()) {
                presenter.clearList()
            }
        }
    }

    // Adds spacing below the last comment or reply item
    private val bottomSpacingDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val pos = parent.getChildAdapterPosition(view)
            // A negative position means the view has no adapter position, for example while it is
            // being removed, so no offset is set.
            if (pos < 0) return
            val item = adapter.items[pos]
            // Spacing goes only under a final comment or reply: with 5 items and a ReplyItem at
            // position 4 (itemCount - 1) it gets the bottom offset, while a footer item in that
            // slot gets none.
            if ((item is CommentItem2 || item is ReplyItem)
                && pos == adapter.itemCount - 1) {
                outRect.bottom = bottomSpacing.toInt()
            }
        }
    }

    /**
     * Assigned in init because it needs the lifeCycleInvoker constructor argument.
     */
    private val commentListController: CommentListImpressionHelper
    /**
     * Tracks whether scrollListener is registered, so attach and init never add it twice.
     */
    private var scrollListening = false

    init {
        adapter.register(CommentItem2::class.java, CommentItemBinder(displayType, this))
        adapter.register(ReplyItem::class.java, ReplyBinder(displayType, this))
        adapter.register(FooterErrorItem::class.java, CommentHeaderHolder(displayType, this))
        adapter.register(LoadingItem::class.java, CommentFooterHolder(displayType, this))
        // Without this binder, updateData's filter drops every HeaderBarItem.
        if (dataFilterType !== DataFilterType.NO_HEADER_BAR) {
            adapter.register(HeaderBarItem::class.java, HeaderBarHolder(displayType))
        }
        adapter.register(FooterEndItem::class.java, FooterEndHolder(displayType))
        adapter.register(EmptyItem::class.java, CommentEmptyHolder(displayType, this))
        adapter.register(LoadMoreItem::class.java, CommentLoadMoreHolder(displayType, this))
        adapter.register(ReplyFooterItem::class.java, ReplyFooterBinder(displayType, this))

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(bottomSpacingDecoration)

        commentAreaView.setImpressionTracker(commentAreaImpression)
        // Impression stays paused until updateData finds a CommentListItem.
        commentAreaView.pauseImpression()
        commentListController = CommentListImpressionHelper(lifeCycleInvoker, impressionManager, eventHelper)

        // If the view is already attached, onViewAttachedToWindow will not fire for this
        // attachment, so the listener is added here.
        if (recyclerView.isAttachedToWindow) {
            scrollListening = true
            recyclerView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        }
        recyclerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            // Removing the listener while detached keeps it from running when the list is
            // off-window.
            override fun onViewDetachedFromWindow(v: View?) {
                recyclerView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
                scrollListening = false
            }

            override fun onViewAttachedToWindow(v: View?) {
                if (!scrollListening) {
                    scrollListening = true
                    recyclerView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
                }
            }
        })
    }

    /**
     * Must be called before any callback, scroll event or updateData-driven interaction that
     * reaches the presenter.
     */
    fun attachPresenter(presenter: CommentListView) {
        this.presenter = presenter
    }

    fun updateData(data: Collection<Any>, focusPosition: Int) {
        // The focus item is taken from the unfiltered data; an out-of-range focusPosition such as
        // -1 yields null and no scroll.
        val focusItem: Any? = data.toList().getOrNull(focusPosition)

        // Keep only items that have a registered binder
        val itemList = data.filter { item ->
            (0 until adapter.typePool.size()).any { adapter.typePool.getClass(it).isInstance(item) }
        }

        // Any CommentListItem counts, wherever it sits in the list.
        val header = itemList.firstOrNull { item -> item is CommentListItem }
        if (header != null) {
            hasHeader = true
            commentAreaView.startImpression()
        } else {
            hasHeader = false
            commentAreaView.pauseImpression()
        }

        // Items are set on the adapter before the diff is dispatched, so binders see the new list
        // when the update callbacks arrive.
        adapter.setItems(itemList)
        listWidget.replaceData(itemList).calculateDiff().dispatchUpdatesTo(adapter)
        // With data [A, B, C] and focusPosition 1, B is the focus; if filtering left B at index 0
        // the list scrolls to 0, and if B was dropped indexOf gives -1 and nothing scrolls.
        focusItem?.let { itemList.indexOf(it) }?.takeIf { it >= 0 }?.also { pos ->
            recyclerView.smoothScrollToPosition(pos)
        }
    }

    override fun onCommentClick(comment: Comment) {
        presenter.onCommentDetailEntryClick(comment)
        CommentCellClickEvent(comment, eventHelper).send()
    }

    override fun onCommentLongClick(comment: Comment): Boolean {
        return showCommentDialog(comment)
    }

    override fun onCommentDigg(comment: Comment): Boolean {
        return presenter.canDelete(comment)
    }

    override fun onCommentBury(comment: Comment): Boolean {
        return presenter.isReplyable(comment)
    }

    override fun onProfileClick(comment: Comment) {
        val entry = if (comment.isHot) "hot_comment" else "detail_page_comment_list"
        // The parameter goes on the shared eventHelper before the presenter call, so events fired
        // from that path carry it.
        eventHelper.putParam("enter_profile_click_by", entry)
        presenter.onCommentUpdated(comment)
    }

    override fun onCommentLike(comment: Comment) {
        presenter.onCommentDetailEntryClick(comment, true)
        CommentCellClickEvent(comment, eventHelper).send()
    }

    override fun onCommentDelete(comment: Comment) {
        presenter.showDeleteDialog(comment, CommentDeleteDialogType.DELETE_SELF)
    }

    override fun onCommentReply(comment: Comment) {
        presenter.showComment(comment)
    }

    /**
     * Tapping a reply opens the detail for its host comment, and the click event is sent for the
     * host.
     */
    override fun onReplyClick(reply: Comment, host: Comment) {
        presenter.onCommentDetailEntryClick(host)
        CommentCellClickEvent(host, eventHelper).send()
    }

    override fun onReplyLike(reply: Comment, host: Comment) {
        presenter.onCommentDetailEntryClick(host, true)
        CommentCellClickEvent(host, eventHelper).send()
    }

    override fun onReplyLongClick(reply: Comment, host: Comment): Boolean {
        return showCommentDialog(reply)
    }

    override fun onLoadMore() {
        presenter.refresh()
    }

    override fun onEnterDetail() {
        // NORMAL maps to "topic_detail"; every other display type maps to "article_bottom".
        val entry = when (displayType) {
            CommentListDisplayType.NORMAL -> "topic_detail"
            else -> "article_bottom"
        }
        presenter.onWriteCommentEntryClick(entry)
    }

    override fun onEnterList() {
        val entry = when (displayType) {
            CommentListDisplayType.NORMAL -> "topic_detail"
            else -> "article_bottom"
        }
        presenter.onWriteCommentEntryClick(entry)
    }

    /**
     * Each call replaces the watched view, so only the latest loading view triggers clearList.
     */
    override fun setItemView(item: LoadingItem, view: View) {
        lastView = view
    }

    fun setFilterTime(time: Long) {
        presenter.onCommentDeleted(time)
    }

    /**
     * Returns false without showing anything when the context is not an Activity, so the long
     * click is not consumed; otherwise it returns true.
     */
    private fun showCommentDialog(c: Comment): Boolean {
        val context = recyclerView.context
        if (context !is Activity) return false
        val isUser = CommentImageHelper.isUserComment(c)
        // Any nonzero canDelete value is treated as deletable.
        val dialog = CommentActionMenus.createMenu(context, isUser, c.canDelete != 0)
        dialog.setFeedbackListener(object : NegativeFeedbackDialog.OnFeedbackListener {
            override fun onFeedbackSelected(action: CommentAction) {
                if (action == CommentActionMenus.COPY_ACTION) {
                    // If the service is not a ClipboardManager nothing is copied, yet the "copied"
                    // toast still shows.
                    val clipboard =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                    clipboard?.setPrimaryClip(
                        ClipData.newPlainText(
                            null,
                            c.text
                        )
                    )
                    ToastUtils.show(BaseApplication.getInstance().getString(R.string.copied), Toast.LENGTH_SHORT)
                } else if (action == CommentActionMenus.DELETE_ACTION) {
                    // The user's own comment opens the NO dialog type; anyone else's opens
                    // DELETE_OTHER_USER.
                    if (isUser) {
                        presenter.showDeleteDialog(c, CommentDeleteDialogType.NO)
                    } else {
                        presenter.showDeleteDialog(c, CommentDeleteDialogType.DELETE_OTHER_USER)
                    }
                } else if (action == CommentActionMenus.REPORT_ACTION) {
                    presenter.showComment(c)
                } else {
                    // An action that matches no case is only logged, and the dialog is still
                    // dismissed below.
                    ErrorReporter.logError(Exception("CommentListViewHelper comment action dialog cannot match any case."))
                }
                dialog.dismiss()
            }
        })
        dialog.show()
        return true
    }

    /**
     * isOpen is passed straight through to the cached detail helper's show.
     */
    fun openReplies(hostComment: Comment, fragment: AbsFragment, isOpen: Boolean) {
        val helper = getDetailHelper(fragment)
        helper.show(hostComment, isOpen)
    }

    // Host lookup: the fragment itself, then its parent fragments, then its activity, else a fallback host
    private fun getDetailHelper(fragment: AbsFragment) = detailHelper ?: run {
        val host = fragment as? CommentDetailViewHelper.CommentDetailHost
            ?: generateSequence(fragment.parentFragment) { it.parentFragment }
                .find { it is CommentDetailViewHelper.CommentDetailHost } as? CommentDetailViewHelper.CommentDetailHost
            ?: fragment.activity as? CommentDetailViewHelper.CommentDetailHost
            ?: object : CommentDetailViewHelper.CommentDetailHost {
                override fun getDisplayType(): CommentListDisplayType {
                    return this@CommentListViewHelper.displayType
                }

                override fun getFragmentManager2(): FragmentManager {
                    return fragment.childFragmentManager
                }

                override fun getArgs(): Bundle? {
                    return fragment.arguments
                }
            }
        CommentDetailViewHelper(host).also { detailHelper = it }
    }

    /**
     * Pauses the tracker before reading it, then resets it, so a second call reports only time
     * tracked after the first.
     */
    fun getImpressionDuration(): Long {
        commentAreaImpression.pause()
        return commentAreaImpression.getDuration().also {
            commentAreaImpression.reset()
        }
    }

    /**
     * The comment-area impression is paused only when a CommentListItem was present, since
     * otherwise updateData or init already paused it.
     */
    fun onPause() {
        commentListController.onPause()
        if (hasHeader) {
            commentAreaView.pauseImpression()
        }
    }

    /**
     * Impression restarts only when the last updateData found a CommentListItem.
     */
    fun onResume() {
        commentListController.onResume()
        if (hasHeader) {
            commentAreaView.startImpression()
        }
    }

}
