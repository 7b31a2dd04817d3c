/*
 * Shows the reply list for one host comment as a draggable page, placed inside
 * CommentDetailDialog's child manager under COMMENT_DETAIL_FRAGMENT_TAG. onCreate reads
 * host_comment, removes itself if it is absent, and posts a LikeListShowEvent. onDestroy posts the
 * matching LikeListDismissEvent, which the dialog uses to close. onViewCreated binds views and
 * wires the drag, close and comment bar listeners, and it opens the reply bar when there are no
 * replies yet. bindData refreshes the host comment and title from fresh data. Drag, close button,
 * empty data and back all end in dismissWithAnim, which records leave_type and pops the fragment.
 */
package com.ss.android.application.commentbusiness.comment.list.detail.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel.CommentBusinessListener
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.CommentViewUtils
import com.ss.android.application.commentbusiness.comment.DataFilterType
import com.ss.android.application.commentbusiness.comment.list.CommentListDisplayHost
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailViewHelper
import com.ss.android.application.commentbusiness.likelist.LikeListFragment
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.popStackFragment
import com.ss.android.commentcore.list.model.CommentItem2
import com.ss.android.commentcore.list.model.CommentListItem2
import com.ss.android.commentcore.list.model.MainCommentItem
import com.ss.android.uilib.base.CommonDraggableLayout
import org.greenrobot.eventbus.EventBus

open class CommentDetailFragment2: CommentDetailFragmentBase(), CommentBusinessListener,
    CommonDraggableLayout.OnDragListener {

    override lateinit var recyclerView: RecyclerView

    private var mHostComment: Comment? = null
    private lateinit var mRootView: CommonDraggableLayout
    private lateinit var bgView: View
    private lateinit var commentBarView: View
    private var titleView: TextView? = null
    private lateinit var btn_close: View

    public override var displayType: CommentListDisplayType? = null

    //用于标记进入detail页面时的评论
    override val hostComment: Comment
        get() = mHostComment ?: Comment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val comment = arguments?.getParcelable<Comment>("host_comment")
        if (comment == null) {
            // 不应该进入，除非参数异常
            this.fragmentManager?.beginTransaction()?.remove(this)?.commit()
            return
        }
        mHostComment = comment
        // These keys are later copied into the arguments of each CommentBottomBarFragment opened
        // from this page.
        paramHelper.put("publish_post_icon_click_event_click_by", "comment_detail_repost")
        paramHelper.put("publish_post_icon_click_event_content_type", "comment_repost")

        EventBus.getDefault().post(CommentDetailViewHelper.LikeListShowEvent(comment))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mHostComment == null) {
            return null
        }
        return inflater.inflate(R.layout.fragment_comment_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views, including the overridden lateinit recyclerView, are bound before
        // super.onViewCreated, so they are initialized if the base reads them there.
        setupPresenter(view)
        super.onViewCreated(view, savedInstanceState)
        getImpressionGroup()
        // With zero replies, the reply bar opens after 500 ms; by then the fragment may be
        // detached or saving state, so both are checked before committing.
        if (mHostComment!!.replyCount == 0) {
            view.postDelayed({
                if (isAdded && !isStateSaved) {
                    CommentBottomBarFragment().also {
                        // also returns this fragment's own arguments Bundle after paramHelper
                        // writes into it, and the child is handed that same object.
                        it.arguments = arguments.also { args -> paramHelper.putIntoBundle(args) }
                        it.showWithComment(childFragmentManager, "topic_comment_detail", mHostComment)
                    }
                }
            }, 500L)
        }

        // 如果“显示输入法”
        if (arguments?.getBoolean("show_keyboard", false) == true) {
            onWriteComment("comment_cell", mHostComment)
        }
    }

    private fun setupPresenter(view: View) {
        recyclerView = view.findViewById(R.id.comment_list)
        mRootView = view.findViewById(R.id.root)
        bgView = view.findViewById(R.id.bg_view)
        commentBarView = view.findViewById(R.id.edit_comment_view)
        titleView = view.findViewById(R.id.title_text)
        btn_close = view.findViewById(R.id.btn_close)
    }

    private fun getImpressionGroup() {
        mRootView.setOnDragLayoutListener(this)
        // The flags combine with OR, so the page can be dragged both down and to the right;
        // onInterceptMoveEvent decides which drags are taken.
        mRootView.setDragDirectionFlag(CommonDraggableLayout.DIRECTION_DOWN or CommonDraggableLayout.DIRECTION_RIGHT)
        // Reason -1 is reported as leave type "click".
        btn_close.setOnClickListener { onDragDismiss(-1) }
        createLikeListHost()

        commentBarView.setOnClickListener {
            CommentBottomBarFragment().also {
                it.arguments = arguments.also { args -> paramHelper.putIntoBundle(args) }
                it.showWithComment(childFragmentManager, "topic_comment_detail", mHostComment)
            }
        }
        CommentViewUtils.initCommentBar(commentBarView)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mHostComment != null) {
            EventBus.getDefault().post(CommentDetailViewHelper.LikeListDismissEvent(mHostComment!!))
        }
    }

    private fun createLikeListHost() {
        // The plural form is chosen by the raw replyCount, while the shown number is formatted by
        // CountFormatter.
        titleView?.text = resources.getQuantityString(
            R.plurals.replies_with_param,
            mHostComment!!.replyCount,
            CountFormatter.format(context, mHostComment!!.replyCount)
        )
    }

    override fun getCommentContext(): CommentBusinessModel? {
        val originComment = hostComment
        // originComment is read once when this runs, so a host comment replaced later by bindData
        // does not change this context.
        return object: CommentListDisplayHost {
            override fun getDataFilterType() = DataFilterType.NORMAL
            override fun getDisplayType() = displayType ?: CommentListDisplayType.NORMAL
            override fun getGroupId() = originComment.groupId
            override fun getItemId() = originComment.itemId
            override fun getAggrType() = originComment.aggrType
        }
    }

    override fun bindData(it: Collection<CommentListItem2>, loadType: Int) {
        // Results that arrive after the fragment is detached are dropped.
        if (!isAdded) return
        //判断一下有数据再update，否则销毁当前页面
        if (it.any { item -> item is MainCommentItem || item is CommentItem2 }) {
            super.bindData(it, loadType)
            // A leading MainCommentItem carries the current comment, so the host comment and the
            // reply count in the title are refreshed from it.
            if (it.isNotEmpty() && it.first() is MainCommentItem) {
                mHostComment = (it.first() as MainCommentItem).comment
                createLikeListHost()
            }
        } else {
           onDragDismiss(-1)
        }
    }

    public override fun handleBackNavigation(): Boolean {
        // An open like list is closed instead of the page, and true tells the dialog that back was
        // handled.
        val fragment = childFragmentManager.findFragmentByTag(LikeListFragment.TAG)
                as? LikeListFragment
        if (fragment != null) {
            fragment.dismiss()
            return true
        }
        return false
    }

    override fun onDragStart() {
    }

    override fun onDragReset() {
    }

    override fun onDragDismiss(reason: Int) {
        dismissWithAnim(reason)
    }

    override fun onDragging(percent: Float) {
        // The background alpha follows the drag percent reported by the layout.
        bgView.alpha = percent
    }

    /**
     * With the like list visible, only DIRECTION_DOWN at the list top is taken. Otherwise
     * DIRECTION_RIGHT always is, and DIRECTION_DOWN only when isAtTop.
     */
    override fun onInterceptMoveEvent(direction: Int): Boolean {
        // A detached fragment intercepts no drag.
        if (!isAdded) return false
        val fragment = childFragmentManager.findFragmentByTag(LikeListFragment.TAG)
                as? LikeListFragment
        return if (fragment != null && fragment.isVisible) {
            // For example, a right drag while the like list is visible returns false and is left
            // to the list.
            direction == CommonDraggableLayout.DIRECTION_DOWN && fragment.isListAtTop()
        } else {
            direction == CommonDraggableLayout.DIRECTION_RIGHT || direction == CommonDraggableLayout.DIRECTION_DOWN && isAtTop()
        }
    }

    fun dismissWithAnim(dismissReason: Int) {
        // Reasons map as 1 to "swipe", 4 to "right" and anything else, such as -1, to "click". The
        // page is then popped by its tag with slide-bottom animations.
        if(dismissReason == 1) {
            reportLeave("swipe")
        } else if(dismissReason == 4) {
            reportLeave("right")
        } else {
            reportLeave("click")
        }
        popStackFragment(
            "COMMENT_DETAIL_FRAGMENT_TAG",
            R.anim.i18n_slide_in_bottom,
            R.anim.i18n_slide_out_bottom
        )
    }

    fun reportLeave(leaveType: String) {
        // Only records leave_type; both dismissWithAnim and the dialog's back handling call it
        // before the page closes.
        paramHelper?.put("leave_type", leaveType)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getEventSource(): String {
        return ""
    }

    /**
     * Always true, so the draggable layout always gets a chance to handle move events.
     */
    override fun canHandleMoveEvent(): Boolean {
        return true
    }

    companion object
}
