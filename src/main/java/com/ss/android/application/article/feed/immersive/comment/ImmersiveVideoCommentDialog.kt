/*
 * A bottom-anchored dialog shows the comment list for one article over an immersive video feed.
 * The list lives in a child CommentListViewFragment. Tapping a comment opens
 * ImmersiveCommentDetailFragment in a second container. A draggable root layout, a close button, a
 * background view and the back key all dismiss the dialog, and each route first reports a leave
 * type to the list fragment. Show and dismiss events tagged with the article's group, item and
 * aggr type are posted on EventBus, and the dialog listens for the first list update to decide
 * whether to open the comment input bar.
 */
package com.ss.android.application.article.feed.immersive.comment

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager

import com.ss.android.application.article.article.Article
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.detail.newdetail.CommentToolBar
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper
import com.ss.android.application.commentbusiness.CommentListUpdateEvent
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel.CommentBusinessListener
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.DataFilterType
import com.ss.android.application.commentbusiness.comment.list.CommentListDisplayHost
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailViewHelper.CommentDetailHost
import com.ss.android.application.commentbusiness.comment.list.list.view.CommentListViewFragment
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.bindItemId
import com.ss.android.uilib.base.CommonDraggableLayout
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.page.AbsDialogFragment
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.ErrorReporter

/**
 * Its group, item and aggr type all come from the arguments that the companion show writes. The
 * dialog, its child list and its bottom bar all receive copies of those arguments.
 */
class ImmersiveVideoCommentDialog : AbsDialogFragment(), CommentBusinessListener, CommentDetailHost {

    private lateinit var closeButton: SSImageView
    private lateinit var commentRootView: CommonDraggableLayout
    private lateinit var commentToolBar: CommentToolBar
    private lateinit var commentDetailFrameLayout: FrameLayout
    private lateinit var commentListRoot: FrameLayout
    private lateinit var bgView: View

    /**
     * 评论列表fragment的tag
     */
    private lateinit var fragmentListTag: String

    private val displayType: CommentListDisplayType = CommentListDisplayType.NORMAL

    /**
     * Built in onCreate before super.onCreate runs. Later lifecycle methods and the event handler
     * read it, so none of them may run before onCreate.
     */
    private lateinit var commentContext: CommentBusinessModel

    override fun getDisplayType(): CommentListDisplayType = displayType

    override fun getCommentContext(): CommentBusinessModel? = commentContext

    /**
     * Used as the window height in onStart. It starts at -1, which is the value of
     * WindowManager.LayoutParams.MATCH_PARENT, so the window fills the height unless onViewCreated
     * finds a positive offset.
     */
    private var bottomOffset = -1

    /**
     * Makes onListUpdate act once per dialog instance, so later list refreshes never reopen the
     * bottom bar.
     */
    private var listUpdated = false

    /**
     * Close and background taps report different leave types, "click" and "other", before both
     * dismiss the dialog.
     */
    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v) {
                closeButton -> {
                    notifySourceDismiss(DISMISS_TYPE_CLICK)
                    dismiss()
                }
                commentToolBar -> {
                    openBottomBar()
                }
                bgView -> {
                    notifySourceDismiss(DISMISS_TYPE_OTHER)
                    dismiss()
                }
                // A listener makes the draggable panel clickable, so taps on it are consumed there
                // and do nothing.
                commentRootView -> {
                    // ignore
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        commentContext = createCommentContext()
        // The companion show already sets the tag before showing. This branch only covers an
        // instance created without it, for example when the system recreates the dialog. A missing
        // group id yields "comment_list_fragment0".
        if (!::fragmentListTag.isInitialized) {
            fragmentListTag = "comment_list_fragment${arguments?.getLong(KEY_GROUP_ID, 0) ?: 0L}"
        }
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Dialog_CommentList_Immersive)
    }

    /**
     * always to the commentDetailPage
     */
    override fun interceptShow(hostComment: Comment, animate: Boolean): Boolean {
        ViewUtils.setVisibility(commentDetailFrameLayout, View.VISIBLE)

        // Caller arguments are layered over whatever getArgs returns, then the tapped comment is
        // added as "host_comment". Returning true tells the caller that the detail page was shown
        // here, so it does nothing further.
        val args = getArgs() ?: Bundle()
        args.putAll(arguments)
        args.putParcelable("host_comment", hostComment)
        ImmersiveCommentDetailFragment.show(childFragmentManager, args, displayType, getContainerId())
        return true
    }

    override fun getFragmentManager2() = childFragmentManager

    override fun getContainerId() = R.id.comment_detail_container

    override fun isBottomSheetStyle() = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.immersive_video_comment_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeButton = view.findViewById(R.id.btn_close)
        commentRootView = view.findViewById(R.id.comment_list_draggable_layout)
        commentToolBar = view.findViewById(R.id.add_comment_bar)
        commentDetailFrameLayout = view.findViewById(R.id.comment_detail_container)
        commentListRoot = view.findViewById(R.id.comment_list_root)
        bgView = view.findViewById(R.id.comment_list_bg_view)

        commentRootView?.setOnDragLayoutListener(dragListener)
        commentRootView?.setDragDirectionFlag(CommonDraggableLayout.DIRECTION_DOWN or CommonDraggableLayout.DIRECTION_RIGHT)

        closeButton.setOnClickListener(clickListener)
        bgView.setOnClickListener(clickListener)
        commentRootView.setOnClickListener(clickListener)
        commentToolBar.setOnClickListener(clickListener)

        // The list fragment must be attached before the EventBus registration and the show event.
        // The fragment's list update is what later triggers onListUpdate.
        setupListFragment()

        // EventBus throws if the same subscriber registers twice, and onViewCreated can run again
        // for the same instance when the view is recreated.
        if(!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
            org.greenrobot.eventbus.EventBus.getDefault().register(this)
        }

        val groupId = commentContext.getGroupId()
        val itemId = commentContext.getItemId()
        val aggrType = commentContext.getAggrType()
        org.greenrobot.eventbus.EventBus.getDefault().post(CommentListShowEvent(groupId, itemId, aggrType))

        // The offset is the distance from the feedback view's top to the decor view's bottom. For
        // example, a bottom of 2000 and a top of 1800 give 200. Without the feedback view its top
        // counts as 0, so the whole screen height is used. Without an activity both values are 0,
        // and the offset stays -1.
        val screenHeight = activity?.window?.decorView?.bottom ?: 0
        val feedBack = activity?.findViewById<View>(R.id.immersive_video_feed_back)
        val feedBackTop = feedBack?.top ?: 0
        val extraOffsetHeight = screenHeight - feedBackTop
        if (extraOffsetHeight > 0) {
            bottomOffset = extraOffsetHeight
        }

        // 初始设置动态高度为70%
        val screenWidth = com.ss.android.uilib.utils.ViewUtils.getScreenWidth(context)
        com.ss.android.uilib.utils.ViewUtils.setLayoutSize(commentRootView,
                -3,
                (screenWidth * 0.7).toInt())
    }

    override fun onStart() {
        super.onStart()

        val window = dialog?.window
        if (window != null) {
            // ADJUST_NOTHING keeps the window from resizing when the keyboard opens, for instance
            // for the bottom bar's input.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            val attr = window.attributes
            attr.width = WindowManager.LayoutParams.MATCH_PARENT
            attr.height = bottomOffset
            attr.gravity = Gravity.BOTTOM
            window.attributes = attr
        }

        // Back-key handling goes through keyListener first. A back press that it does not consume
        // falls through to the dialog's normal cancel.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setOnKeyListener(keyListener)
    }

    private fun setupListFragment() {
        // A list fragment restored under the same tag is reused instead of duplicated. Its
        // arguments are still overwritten with a fresh copy of the dialog's arguments before the
        // replace transaction.
        var fragment = childFragmentManager.findFragmentByTag(fragmentListTag) as? CommentListViewFragment
        if (fragment == null) {
            fragment = CommentListViewFragment()
        }
        val args = Bundle()
        args.putAll(arguments)
        fragment.arguments = args

        childFragmentManager.beginTransaction()
                .replace(R.id.comment_list_fragment_container, fragment, fragmentListTag)
                .commit()
    }

    /**
     * 处理返回事件
     */
    fun handleBackPress(): Boolean {
        // Whenever the detail fragment is present, the back press is consumed here, even when
        // onDragDismiss is not called. So back never closes the dialog while the detail page
        // exists.
        val detailFragment = childFragmentManager.findFragmentByTag("comment_detail_fragment")
        if (detailFragment is ImmersiveCommentDetailFragment) {
            if (!detailFragment.getImpressionGroup()) {
                detailFragment.onDragDismiss(-1)
            }
            return true
        }
        return false
    }

    override fun dismiss() {
        // Without a fragment manager the dialog is not attached, and the call does nothing.
        // dismissAllowingStateLoss avoids the exception that a plain dismiss throws once the
        // host's state has been saved.
        if (fragmentManager != null) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * 返回拖拽
     */
    private val dragListener = object : CommonDraggableLayout.OnDragListener {

        // Maps the drag direction to the leave type reported to the list fragment. Any flag other
        // than DIRECTION_DOWN or DIRECTION_RIGHT, including -1, is reported as a click.
        override fun onDragDismiss(dragFlag: Int) {
            when (dragFlag) {
                CommonDraggableLayout.DIRECTION_DOWN -> {
                    notifySourceDismiss(DISMISS_TYPE_SWIPE)
                }
                CommonDraggableLayout.DIRECTION_RIGHT -> {
                    notifySourceDismiss(DISMISS_TYPE_RIGHT)
                }
                else -> {
                    notifySourceDismiss(DISMISS_TYPE_CLICK)
                }
            }
            dismiss()
        }

        override fun onDragging(percent: Float) {
            // The drag percentage is applied directly as the background alpha, so the backdrop
            // fades as the panel moves.
            bgView.alpha = percent
        }

        override fun onDragStart() {

        }

        override fun onDragReset() {

        }

        override fun canHandleMoveEvent(): Boolean = true

        // Checks run in priority order: the like list, then the comment detail, then the main
        // list. Dragging down is taken over only when the innermost visible list is empty or at
        // its top. Dragging right is always taken over from the main list.
        override fun onInterceptMoveEvent(dragDirection: Int): Boolean {
            val detailFragment = childFragmentManager.findFragmentByTag("comment_detail_fragment") as? ImmersiveCommentDetailFragment
            val showLikeListFragment = detailFragment?.childFragmentManager?.findFragmentByTag("TAG_ImmersiveCommentLikeListFragment") as? ImmersiveCommentLikeListFragment
            return when {
                showLikeListFragment?.isVisible == true -> {
                    dragDirection == CommonDraggableLayout.DIRECTION_DOWN && showLikeListFragment.isListEmpty()
                }
                detailFragment?.isVisible == true -> {
                    dragDirection == CommonDraggableLayout.DIRECTION_DOWN && detailFragment.isAtTop()
                }
                else -> {
                    dragDirection == CommonDraggableLayout.DIRECTION_RIGHT
                            || dragDirection == CommonDraggableLayout.DIRECTION_DOWN && isListAtTop()
                }
            }
        }

    }

    /**
     * 评论列表在列表顶部时,提供给容器给dialog供拖拽使用
     * return true 在列表顶部
     * return false 不在列表顶部
     */
    fun isListAtTop(): Boolean {
        val fragment = childFragmentManager.findFragmentByTag(fragmentListTag)
        // Any other fragment under the tag, or none at all, counts as not at top, which blocks the
        // downward drag.
        return if (fragment is CommentListViewFragment) {
            fragment.getImpressionGroup()
        } else {
            false
        }
    }

    /**
     * The leave type is passed on only when the tagged fragment is a CommentListViewFragment.
     * Otherwise the dismiss is reported nowhere.
     */
    private fun notifySourceDismiss(dragFlag: String) {
        val fragment = childFragmentManager.findFragmentByTag(fragmentListTag)
        if (fragment is CommentListViewFragment) {
            fragment.reportLeaveType(dragFlag)
        }
    }

    private fun createCommentContext(): CommentBusinessModel {
        // Missing ids fall back to 0. Non-positive ids are only logged, and the dialog continues
        // with them.
        val groupId = arguments?.getLong(ImmersiveVideoCommentDialog.KEY_GROUP_ID, 0) ?: 0L
        val itemId = arguments?.getLong(ImmersiveVideoCommentDialog.KEY_ITEM_ID, 0) ?: 0L
        val aggrType = arguments?.getInt(ImmersiveVideoCommentDialog.KEY_ARTICLE_AGGR_TYPE, 0) ?: 0
        if (groupId <= 0 || itemId <=0) {
            ErrorReporter.logMessage("gid=$groupId itemId =$itemId")
        }
        // The host object captures the ids and this local display type as fixed values, so getters
        // called later always return what the arguments held at creation.
        val displayType = displayType
        return object : CommentListDisplayHost {

            override fun getGroupId(): Long = groupId

            override fun getItemId(): Long = itemId

            override fun getAggrType(): Int = aggrType

            override fun getDataFilterType(): DataFilterType {
                return DataFilterType.NO_HEADER_BAR
            }

            override fun getDisplayType(): CommentListDisplayType = displayType
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onListUpdate(event: CommentListUpdateEvent) {
        // Updates for other articles are ignored, because other comment screens may post on the
        // same bus.
        if (event.groupId != commentContext.getGroupId()) {
            return
        }

        if (listUpdated) {
            return
        }

        listUpdated = true

        // The bar opens only when the first update reports no change and a count of zero. For
        // example, delta 0 with count 0 opens it, while delta 0 with count 3 marks the update as
        // seen and does nothing.
        if (event.countDelta == 0 && event.commentCount == 0) {
            openBottomBar()
        }
    }

    private fun openBottomBar() {
        // A new bottom bar fragment with a copy of the dialog's arguments is created on every
        // call. The tool bar tap and an empty list both lead here.
        val fragment = CommentBottomBarFragment()
        val args = Bundle()
        args.putAll(arguments)
        fragment.arguments = args
        fragment.show(childFragmentManager, "bottom_bar")
    }

    override fun onDetach() {
        super.onDetach()

        // The dismiss event carries the same three values as the show event posted in
        // onViewCreated, so listeners can pair them.
        val groupId = commentContext.getGroupId()
        val itemId = commentContext.getItemId()
        val aggrType = commentContext.getAggrType()
        org.greenrobot.eventbus.EventBus.getDefault().post(CommentListDismissEvent(groupId, itemId, aggrType))
    }

    override fun onDestroy() {
        super.onDestroy()

        // Registration happens in onViewCreated but is undone here, so the dialog stays subscribed
        // between onDestroyView and onDestroy.
        if(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        }

        // The listeners are cleared here. The lateinit views must be set, which means
        // onViewCreated must have run before onDestroy.
        commentToolBar.setOnClickListener(null)
        closeButton.setOnClickListener(null)
        bgView.setOnClickListener(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private val keyListener: DialogInterface.OnKeyListener = DialogInterface.OnKeyListener { _: DialogInterface?, keyCode: Int, event: KeyEvent? ->
        var consumed = false
        // Only the back key's ACTION_DOWN is examined. If no detail page takes it, "click" is
        // reported, and the unconsumed key lets the cancelable dialog close itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            consumed = handleBackPress()
            if (!consumed) {
                notifySourceDismiss(DISMISS_TYPE_CLICK)
            }
        }
        return@OnKeyListener consumed
    }

    /**
     * Both events are posted on the default EventBus. Their three fields mirror commentContext, so
     * subscribers can match a show with its dismiss.
     */
    data class CommentListShowEvent(val groupId: Long, val itemId: Long, val aggrType: Int)
    data class CommentListDismissEvent(val groupId: Long, val itemId: Long, val aggrType: Int)


    companion object {
        /**
         * Builds a child EventParamHelper under a name made unique by the current time, then adds
         * repost and comment-position parameters. The aggr type is always written as 0. The
         * returned tag is "ImmersiveVideoCommentDialog" plus the group id.
         */
        fun show(manager: FragmentManager, article: Article, sourceParamsHelper: EventParamHelper): String {
            val paramsHelper = EventParamHelper(sourceParamsHelper, "ImmersiveVideoCommentDialog${System.currentTimeMillis()}")
            paramsHelper.bindItemId(article)
            paramsHelper.put("publish_post_icon_click_event_click_by", "comment_area_repost")
            paramsHelper.put("publish_post_icon_click_event_content_type", "comment_repost")
            paramsHelper.put("comment_view_position", "comment_area")
            paramsHelper.put("comment_write_position", "comment_area")
            val reshareRelationParams = CommentRepostHelper.buildParams(null, article)
            val args = paramsHelper.toBundle(reshareRelationParams)
            args.putLong(ImmersiveVideoCommentDialog.KEY_GROUP_ID, article.groupId)
            args.putLong(ImmersiveVideoCommentDialog.KEY_ITEM_ID, article.itemId)
            args.putInt(ImmersiveVideoCommentDialog.KEY_ARTICLE_AGGR_TYPE, 0)

            val tag = "ImmersiveVideoCommentDialog${article.groupId}"

            // An instance found under the tag is reused. If it is already added, show returns
            // early, and its arguments and list tag are left unchanged.
            val fragment = (manager.findFragmentByTag(tag) as? ImmersiveVideoCommentDialog)
                    ?: ImmersiveVideoCommentDialog()
            if (fragment.isAdded) {
                return tag
            }
            // 每次show新的文章时都更新内部的状态
            fragment.arguments = args
            // fragmentListTag is lateinit and is set here, or in onCreate from the arguments when the
            // dialog is recreated; setupListFragment, isListAtTop and notifySourceDismiss all read it.
            fragment.fragmentListTag = "comment_list_fragment${article.groupId}"
            fragment.show(manager, tag)
            return tag
        }

        /**
         * These keys are read back in onCreate and createCommentContext, so the key names written
         * in show must match them.
         */
        private const val KEY_GROUP_ID = "group_id"
        private const val KEY_ITEM_ID = "item_id"
        private const val KEY_ARTICLE_AGGR_TYPE = "aggr_type"

        /**
         * These strings are the leave types passed to CommentListViewFragment.reportLeaveType, one
         * per dismiss route.
         */
        private const val DISMISS_TYPE_CLICK = "click"
        private const val DISMISS_TYPE_SWIPE = "swipe"
        private const val DISMISS_TYPE_RIGHT = "right"
        private const val DISMISS_TYPE_OTHER = "other"
    }
}
