/*
 * Drives a comment-detail RecyclerView by registering one binder per list item type, keeping only
 * incoming items that have a binder, diffing them onto the adapter and scrolling to an anchor
 * item. The same object is the listener for every row holder, so clicks, long presses, load-more
 * and entry taps all end up as calls on the CommentListView presenter. Long presses open an action
 * menu that handles delete, report and copy. setPresenter must run before any callback or
 * loadReplies, and the host forwards onResume and onPause to the impression tracker.
 */
package com.ss.android.application.commentbusiness.comment.list.detail.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.ImpressionGroup
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentActionMenus
import com.ss.android.application.article.comment.NegativeFeedbackDialog
import com.ss.android.application.article.comment.action.CommentAction
import com.ss.android.application.commentbusiness.CommentImageHelper
import com.ss.android.application.commentbusiness.comment.CommentDeleteDialogType
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.DataFilterType
import com.ss.android.application.commentbusiness.comment.list.CommentListView
import com.ss.android.application.commentbusiness.comment.list.view.binder.CommentEmptyHolder
import com.ss.android.application.commentbusiness.comment.list.view.binder.CommentFooterHolder
import com.ss.android.application.commentbusiness.comment.list.view.binder.CommentHeaderHolder
import com.ss.android.application.commentbusiness.comment.list.view.binder.CommentItemBinder
import com.ss.android.application.commentbusiness.comment.list.view.binder.CommentLoadMoreHolder
import com.ss.android.application.commentbusiness.comment.list.view.binder.EmptyItemHolder
import com.ss.android.application.commentbusiness.comment.list.view.binder.MainCommentItemHolder
import com.ss.android.application.commentbusiness.comment.list.view.binder.SpacerItemHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentBaseViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentVhBaseViewHolder.CommentVhHostListener
import com.ss.android.application.commentbusiness.comment.list.view.vh.main.MainCommentListener
import com.ss.android.application.commentbusiness.comment.list.view.widget.CommentListWidget
import com.ss.android.application.commentbusiness.likelist.LikedUserListPresenter
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.i.SafeMultiTypeAdapter
import com.ss.android.commentcore.list.ImpressionTracker
import com.ss.android.commentcore.list.model.CommentItem2
import com.ss.android.commentcore.list.model.EmptyItem
import com.ss.android.commentcore.list.model.EmptyStateItem
import com.ss.android.commentcore.list.model.FooterErrorItem
import com.ss.android.commentcore.list.model.LoadMoreItem
import com.ss.android.commentcore.list.model.LoadingItem
import com.ss.android.commentcore.list.model.MainCommentItem
import com.ss.android.commentcore.list.model.SpacerItem
import com.ss.android.commentcore.list.detail.CommentDetailResp
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.page.PageStateProvider
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.ErrorReporter

class CommentDetailViewHelper(
    lifeCycleInvoker: PageStateProvider,
    private val recyclerView: RecyclerView,
    private val displayType: CommentListDisplayType,
    private val dataFilterType: DataFilterType,
    override val impressionManager: ImpressionManager<StatisticEvent>,
    override val impressionGroup: ImpressionGroup,
    override val impressionPosition: String,
    override val eventHelper: EventParamHelper,
    private val likedListLauncher: LikedUserListPresenter) :
    CommentHeaderHolder.Listener,
    CommentFooterHolder.Listener,
    CommentEmptyHolder.Listener,
    CommentLoadMoreHolder.Listener,
    CommentBaseViewHolder.CommentItemListener,
    MainCommentListener,
    CommentVhHostListener {

  /**
   * lateinit, so any listener callback or loadReplies that runs before setPresenter throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var presenter: CommentListView
  private val adapter = SafeMultiTypeAdapter()
  private val listDiffer = CommentListWidget()

  /**
   * Every binder gets the same displayType, so one helper instance renders all rows in a single
   * display style.
   */
  init {
    adapter.register(MainCommentItem::class.java, MainCommentItemHolder(displayType, this))
    adapter.register(CommentItem2::class.java, CommentItemBinder(displayType, this))
    adapter.register(FooterErrorItem::class.java, CommentHeaderHolder(displayType, this))
    adapter.register(LoadingItem::class.java, CommentFooterHolder(displayType, this))
    adapter.register(EmptyItem::class.java, EmptyItemHolder(displayType))
    adapter.register(SpacerItem::class.java, SpacerItemHolder(displayType))
    // With NO_FOOTER_WRITE_COMMENT_TIP, EmptyStateItem and LoadMoreItem get no binder, so
    // updateData drops those items instead of showing them.
    if (dataFilterType != DataFilterType.NO_FOOTER_WRITE_COMMENT_TIP) {
      adapter.register(EmptyStateItem::class.java, CommentEmptyHolder(displayType, this))
      adapter.register(LoadMoreItem::class.java, CommentLoadMoreHolder(displayType, this))
    }
  }

  private val layoutManager: RecyclerView.LayoutManager =
      LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)

  private val impressionHelper = ImpressionTracker(
      lifeCycleInvoker,
      impressionManager,
      eventHelper
  )

  /**
   * Kotlin runs initializers in textual order, so this block must stay below the layoutManager
   * declaration; placed above it, the property would still be unset when assigned to the
   * RecyclerView.
   */
  init {
    recyclerView.layoutManager = layoutManager
    recyclerView.adapter = adapter
  }

  fun setPresenter(presenter: CommentListView) {
    this.presenter = presenter
  }

  /**
   * anchorIndex points into the unfiltered data; an index out of range gives a null anchor, and
   * then no scroll happens.
   */
  fun updateData(data: Collection<Any>, anchorIndex: Int) {
    val anchor = data.toList().getOrNull(anchorIndex)
    // Keep only items whose type has a registered binder
    val filterData = data.filter {
      (0 until adapter.typePool.size()).any { position ->
        val clazz = adapter.typePool.getClass(position)
        clazz.isInstance(it)
      }
    }

    // The adapter's items are replaced first, and then the differ computes the change set against
    // its previous copy and dispatches it to the adapter.
    adapter.items = filterData
    listDiffer.replaceData(filterData).calculateDiff().dispatchUpdatesTo(adapter)

    anchor?.let {
      // indexOf relies on equals and returns the first match, so an anchor equal to an earlier
      // item scrolls to that earlier position.
      filterData.indexOf(it).let { newPosition ->
        if (newPosition < 0) return@let
        recyclerView.smoothScrollToPosition(newPosition)
      }
    }
  }

  override fun onCommentClick(comment: Comment) {
    presenter.onWriteCommentEntryClick("comment_cell", comment)
  }

  override fun onCommentLongClick(comment: Comment): Boolean {
    return showCommentActionDialog(comment)
  }

  override fun onCommentDigg(comment: Comment) = presenter.canDelete(comment)

  override fun onCommentBury(comment: Comment) = presenter.isReplyable(comment)

  /**
   * Hot comments report "hot_comment" as the source; every other comment reports
   * "detail_page_comment_list".
   */
  override fun onProfileClick(comment: Comment) {
    val from =
        if (comment.isHot) "hot_comment" else "detail_page_comment_list"
    // The source is written into the shared event params before the presenter call, so events
    // logged afterwards carry it.
    eventHelper.putValue("enter_profile_click_by", from)

    presenter.onCommentUpdated(comment)
  }

  override fun onCommentLike(comment: Comment) {
    presenter.onWriteCommentEntryClick("comment_cell_icon", comment)
  }

  override fun onCommentDelete(comment: Comment) {
    presenter.showDeleteDialog(comment, CommentDeleteDialogType.DELETE_SELF)
  }

  override fun onCommentReply(comment: Comment) {
    presenter.showComment(comment)
  }

  override fun onReplyClick(reply: Comment, host: Comment) {
    presenter.onWriteCommentEntryClick("comment_cell", reply)
  }

  override fun onReplyLike(reply: Comment, host: Comment) {
    presenter.onWriteCommentEntryClick("comment_cell_icon", reply)
  }

  override fun onReplyLongClick(reply: Comment, host: Comment): Boolean {
    return showCommentActionDialog(reply)
  }

  override fun onLoadMore() {
    presenter.refresh()
  }

  override fun onEnterDetail() {
    // NORMAL maps to "topic_comment_detail"; every other display type maps to "article_bottom".
    // onEnterList below uses the same mapping.
    val from = when (displayType) {
      CommentListDisplayType.NORMAL -> "topic_comment_detail"
      else -> "article_bottom"
    }
    presenter.onWriteCommentEntryClick(from)
  }

  override fun onEnterList() {
    val from = when (displayType) {
      CommentListDisplayType.NORMAL -> "topic_comment_detail"
      else -> "article_bottom"
    }
    presenter.onWriteCommentEntryClick(from)
  }

  override fun setItemView(item: LoadingItem, view: View) {
    presenter.clearList()
  }

  override fun onCommentBound(comment: Comment, article: CommentDetailResp.Article) {
    // no-op
  }

  override fun onCommentRecommend(comment: Comment) {
    likedListLauncher.showComment(comment)
  }

  /**
   * Both this flag and isDetailMode below are fixed to true, so holders always treat this host as
   * enabled and in detail mode.
   */
  override val isEnabled: Boolean
    get() = true

  override fun isDetailMode(): Boolean = true

  /**
   * Returns false when the RecyclerView's context is not an Activity, so the long press is left
   * unconsumed and no menu is shown. Otherwise it shows the menu and returns true.
   */
  private fun showCommentActionDialog(comment: Comment): Boolean {
    val activity = recyclerView.context as? Activity ?: return false
    val isUserComment = CommentImageHelper.isUserComment(comment)
    // A non-zero canDelete value is passed to the menu builder as a boolean.
    val dialog = CommentActionMenus.createMenu(activity, isUserComment, comment.canDelete != 0)
    dialog.setFeedbackListener(object : NegativeFeedbackDialog.OnFeedbackListener {
      override fun onFeedbackSelected(action: CommentAction) {
        when (action) {
          // The dialog type depends on whether CommentImageHelper reports the comment as the
          // user's own: NO for the user's own comment, DELETE_OTHER_USER for anyone else's.
          CommentActionMenus.DELETE_ACTION -> {
            if (isUserComment) {
              presenter.showDeleteDialog(comment, CommentDeleteDialogType.NO)
            } else {
              presenter.showDeleteDialog(comment, CommentDeleteDialogType.DELETE_OTHER_USER)
            }
          }
          CommentActionMenus.REPORT_ACTION -> {
            presenter.showComment(comment)
          }
          CommentActionMenus.COPY_ACTION -> {
            // The safe cast leaves clipboard null if the service is missing, and then the copy
            // step is skipped.
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            // The clip is created with a null label and holds only the comment text.
            clipboard?.setPrimaryClip(ClipData.newPlainText(null, comment.text))
            ToastUtils.show(BaseApplication.getInstance().getString(R.string.copied), Toast.LENGTH_SHORT)
          }
          else -> {
            // An action that matches none of the menu's cases is only logged; the dialog is still
            // dismissed below.
            ErrorReporter.logError(Exception("CommentDetailViewHelper comment action dialog cannot match any case."))
          }
        }
        // Placed after the when, so the menu closes after every selection, including unmatched
        // ones.
        dialog.dismiss()
      }
    })
    dialog.show()
    return true
  }

  /**
   * The host must call this and onPause from its own lifecycle, because impression tracking only
   * sees the page through these two calls.
   */
  fun onResume() {
    impressionHelper.onResume()
  }

  fun onPause() {
    impressionHelper.onPause()
  }

  /**
   * Passes the id straight to presenter.onCommentDeleted; nothing else happens here.
   */
  fun loadReplies(commentId: Long) {
    presenter.onCommentDeleted(commentId)
  }
}
