/*
 * Shows one comment and its replies in a panel that closes on a rightward drag or the close
 * button, with a bottom bar for writing replies. Launcher.show adds or reuses the fragment under
 * the tag "comment_detail_fragment" and puts it on the back stack under the same name. onCreate
 * reads the host comment from the arguments and posts a show event; onDestroy posts the matching
 * dismiss event. onViewCreated binds the views before the base class runs and then wires the drag,
 * close and bar listeners. bindData then swaps in the loaded main comment, or closes the panel
 * when the list holds no comment items.
 */
package com.ss.android.application.article.feed.immersive.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.CommentViewUtils
import com.ss.android.application.commentbusiness.comment.list.CommentListDisplayHost
import com.ss.android.application.commentbusiness.comment.DataFilterType
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailViewHelper
import com.ss.android.application.commentbusiness.comment.list.detail.view.CommentDetailFragmentBase
import com.ss.android.application.commentbusiness.likelist.LikedUserListPresenter
import com.ss.android.application.commentbusiness.likelist.LikedUserListPresenter.LikedUserListHost
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.popStackFragment
import com.ss.android.commentcore.list.model.CommentItem2
import com.ss.android.commentcore.list.model.CommentListItem2
import com.ss.android.commentcore.list.model.MainCommentItem
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.CommonDraggableLayout
import com.ss.android.uilib.utils.ViewUtils
import org.greenrobot.eventbus.EventBus

/**
 * layoutId picks the inflated layout: the default when built with no argument, the immersive
 * layout when built by Launcher.show.
 */
open class ImmersiveCommentDetailFragment(
    private val layoutId: Int = R.layout.simple_text_comment_detail_fragment
) : CommentDetailFragmentBase(),
    CommentBusinessModel.CommentBusinessListener, CommonDraggableLayout.OnDragListener {

    override val filterType: DataFilterType
        get() = DataFilterType.NO_FOOTER_WRITE_COMMENT_TIP

    public override var displayType: CommentListDisplayType? = CommentListDisplayType.NORMAL

    private var currentComment: Comment? = null


    private val commentHost by lazy {
        // 依次从自身、父 Fragment 和 Activity 中查找宿主
        var found: Any? = this
        if (found !is LikedUserListHost) {
            var parent = parentFragment
            while (true) {
                if (parent == null) {
                    found = activity as? LikedUserListHost
                    break
                }
                if (parent is LikedUserListHost) {
                    found = parent
                    break
                }
                parent = parent.parentFragment
            }
        }
        // If neither the fragment chain nor the activity is a LikedUserListHost, a local host puts
        // the like list into like_fragment_container through childFragmentManager and reports
        // non-fullscreen.
        val hostView: LikedUserListHost = found as LikedUserListHost?
            ?: object : LikedUserListHost {
                override fun getManager(): androidx.fragment.app.FragmentManager {
                    return childFragmentManager
                }

                override fun getContainerId2(): Int {
                    return createCommentList()
                }

                override fun isFullscreen(): Boolean {
                    return false
                }
            }


        // The presenter is built on first use, through likedUserListLauncher, so the parent lookup
        // runs only once the fragment is attached.
        ImmersiveCommentDetailPresenter(hostView)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentComment = arguments?.getParcelable<Comment>("host_comment") as? Comment
        val comment = currentComment
        // With no host comment the fragment removes itself; onCreateView then returns null, so no
        // view callbacks run.
        if (comment == null) {
            fragmentManager?.run {
                beginTransaction().remove(this@ImmersiveCommentDetailFragment).commit()
            }
            return
        }
        paramHelper.put("publish_post_icon_click_event_click_by", "comment_detail_repost")
        paramHelper.put("publish_post_icon_click_event_content_type", "comment_repost")
        // Registered here and removed in onDestroy, so likeContainer's visibility follows what the
        // child manager holds in the like container for the fragment's whole life.
        childFragmentManager.addOnBackStackChangedListener(backStackListener)
        EventBus.getDefault()
            .post(CommentDetailViewHelper.LikeListShowEvent(comment))
    }

    /**
     * Assigned in setupPresenter; reading it before onViewCreated throws, as with any lateinit.
     */
    override lateinit var recyclerView: RecyclerView

    private lateinit var dragLayout: CommonDraggableLayout
    private lateinit var commentBarView: View
    /**
     * Nullable because the layout in use may have no title_text view; updateReplyTitle skips the
     * title then.
     */
    private var titleView: TextView? = null
    private lateinit var closeButton: View
    private lateinit var likeContainer: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (currentComment == null) {
            return null
        }
        return inflater.inflate(
            layoutId,
            container, false
        )
    }

    /**
     * Set by bindData once the fragment is added, whichever branch runs.
     */
    private var dataLoaded: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The views, including the lateinit recyclerView, must be found before the base
        // onViewCreated runs and before setupListeners uses them.
        setupPresenter(view)
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        // 没有回复时，延迟500ms 弹出写评论界面
        if (hostComment.replyCount == 0) {
            view.postDelayed({
                // The check runs after the 500 ms delay: a detached fragment, or one whose state
                // is already saved, cannot show a fragment through its child manager.
                if(isAdded && !isStateSaved) {
                    createLikeListHost().show(
                        childFragmentManager, "topic_comment_detail", hostComment
                    )
                }
            }, 500)
        }
        // When the caller passed show_keyboard = true, the reply editor opens at once for the host
        // comment.
        if (arguments?.getBoolean("show_keyboard", false) == true) {
            onWriteComment("comment_cell", hostComment)
        }


    }

    /**
     * Builds the bottom bar fragment for writing a reply; the timestamp in the helper name keeps
     * each instance's event parameters apart.
     */
    private fun createLikeListHost(): CommentBottomBarFragment{
        val likeListHost = CommentBottomBarFragment()
        val bundle = Bundle().apply {
            val helper = EventParamHelper(
                paramHelper,
                "comment_detail_fragment${System.currentTimeMillis()}"
            )
            helper.put(
                "publish_post_icon_click_event_click_by",
                "comment_detail_repost"
            )
            helper.put("publish_post_icon_click_event_content_type", "comment_repost")
            helper.put(
                "comment_view_position",
                "comment_detail"
            )
            helper.put(
                "comment_write_position",
                "comment_detail"
            )
            helper.writeToBundle(this)
        }
        // The fragment's own arguments are copied last, so a key they share with the helper's
        // values wins.
        bundle.putAll(arguments)
        likeListHost.arguments=bundle
        return likeListHost
    }



    private fun setupPresenter(view: View) {
        recyclerView = view.findViewById(R.id.comment_list)
        dragLayout = view.findViewById(R.id.root)
        commentBarView = view.findViewById(R.id.edit_comment_view)
        titleView = view.findViewById(R.id.title_text)
        closeButton = view.findViewById(R.id.btn_close)
        // likeContainer is the same container that the fallback host and backStackListener use.
        likeContainer = view.findViewById(createCommentList())
    }

    private fun setupListeners() {
        dragLayout.setOnDragLayoutListener(this)
        dragLayout.setDragDirectionFlag(CommonDraggableLayout.DIRECTION_RIGHT)
        // onDragDismiss ignores its reason, so the button closes the panel just as a finished drag
        // does.
        closeButton.setOnClickListener { onDragDismiss(1) }
        updateReplyTitle()
        commentBarView.setOnClickListener {
            createLikeListHost().show(childFragmentManager,
             "comment_detail", hostComment)
        }
        CommentViewUtils.setupCommentBar(commentBarView)
    }

    override fun onDestroy() {
        super.onDestroy()
        childFragmentManager.removeOnBackStackChangedListener(backStackListener)
        currentComment?.also {
            EventBus.getDefault().post(CommentDetailViewHelper.LikeListDismissEvent(it))
        }
    }

    private fun updateReplyTitle() {
        if (titleView == null) {
            return
        }
        // replyCount picks the plural form and the formatted count fills the placeholder; with
        // replyCount 1, English uses the singular form.
        titleView!!.text = resources.getQuantityString(
            R.plurals.replies_with_param,
            hostComment!!.replyCount,
            CountFormatter.format(context, hostComment!!.replyCount)
        )
    }

    /**
     * The object reads the host comment once, when this runs, so a comment swapped in later by
     * bindData does not reach an object already returned.
     */
    override fun getCommentContext(): CommentBusinessModel? {
        val comment = hostComment
        return object : CommentListDisplayHost {
            override fun getDataFilterType(): DataFilterType = DataFilterType.NO_FOOTER_WRITE_COMMENT_TIP

            override fun getDisplayType(): CommentListDisplayType = displayType ?: CommentListDisplayType.NORMAL

            fun getUserId(): Long {
                return comment.userId
            }

            override fun getGroupId(): Long {
                return comment.groupId
            }

            override fun getItemId(): Long {
                return comment.itemId
            }

            override fun getAggrType(): Int {
                return comment.aggrType
            }

            fun getReplyCount(): Int {
                return comment.replyCount
            }
        }
    }

    /**
     * Closes the like list if it is in the child manager and returns true; returns false when
     * there is none to close.
     */
    fun getImpressionGroup(): Boolean {
        val fragment =
            childFragmentManager.findFragmentByTag("TAG_ImmersiveCommentLikeListFragment") as? ImmersiveCommentLikeListFragment
        if (fragment != null) {
            fragment.dismiss()
            return true
        }

        return false
    }

    /**
     * While detached, the data is dropped and dataLoaded stays false.
     */
    override fun bindData(list: Collection<CommentListItem2>, dataSourceType: Int) {
        if (!isAdded) {
            return
        }
        // An empty list, or one with neither main nor reply items, closes the panel.
        if (list.none { it is MainCommentItem || it is CommentItem2 }) {
            onDragDismiss(-1)
        } else {
            super.bindData(list, dataSourceType)
            // The first main comment item, when present, replaces the host and refreshes the
            // title.
            val main = list.firstOrNull { it is MainCommentItem }
            if (main is MainCommentItem) {
                currentComment = main.comment
                updateReplyTitle()
            }
        }
        dataLoaded = true
    }

    /**
     * Falls back to a new Comment so that callers never see null, even after onCreate found no
     * argument.
     */
    override val hostComment: Comment
        get() = currentComment ?: Comment()

    override val likedUserListLauncher: LikedUserListPresenter
        get() = commentHost

    override fun canHandleMoveEvent(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDragging(offset: Float) {
    }

    override fun onDragDismiss(reason: Int) {
        popStackFragment(
            "comment_detail_fragment",
            R.anim.i18n_slide_in_right, R.anim.i18n_slide_out_right
        )
    }

    /**
     * While the like list is visible the layout does not take the move, so gestures go to the
     * list.
     */
    override fun onInterceptMoveEvent(moveDirection: Int): Boolean {
        val fragment =
            childFragmentManager.findFragmentByTag("TAG_ImmersiveCommentLikeListFragment") as? ImmersiveCommentLikeListFragment
        if (fragment != null && fragment.isVisible) {
            return false
        }
        // Only DIRECTION_RIGHT starts a drag, matching the flag set in setupListeners.
        return moveDirection == CommonDraggableLayout.DIRECTION_RIGHT
    }

    override fun onDragStart() {
    }

    override fun onDragReset() {
    }

    override fun getEventSource(): String {
        return ""
    }

    /**
     * Shows likeContainer only while a fragment sits in like_fragment_container, so popping the
     * like list hides the container again.
     */
    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        if (childFragmentManager.findFragmentById(createCommentList()) == null) {
            ViewUtils.setVisibility(likeContainer, View.GONE)
        } else {
            ViewUtils.setVisibility(likeContainer, View.VISIBLE)
        }
    }

    private fun createCommentList(): Int{
        return R.id.like_fragment_container
    }

    /**
     * Builds or reuses the detail fragment and swaps it into containerId with right-side slide
     * animations.
     */
    companion object Launcher {
        fun show(
            fragmentManager: FragmentManager,
            bundle: Bundle,
            commentListDisplayType: CommentListDisplayType,
            containerId: Int
        ) {
            // Reusing the fragment found under the tag keeps one detail panel per manager.
            var topicCommentDetailFragment =
                fragmentManager.findFragmentByTag("comment_detail_fragment") as? ImmersiveCommentDetailFragment
            topicCommentDetailFragment = topicCommentDetailFragment
                ?: ImmersiveCommentDetailFragment(R.layout.immersive_comment_detail_fragment)
            // New values are merged into existing arguments; a fragment with no arguments takes
            // the bundle itself.
            bundle.run {
                topicCommentDetailFragment.arguments?.putAll(this)
                    ?: let { topicCommentDetailFragment.arguments = this }
            }
            topicCommentDetailFragment.displayType = commentListDisplayType
            // The back stack name matches the one onDragDismiss passes to popStackFragment.
            // commitAllowingStateLoss lets the commit go ahead after state is saved, and the
            // change can then be lost on restore.
            fragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.i18n_slide_in_right,
                    R.anim.i18n_slide_out_right,
                    R.anim.i18n_slide_in_right,
                    R.anim.i18n_slide_out_right
                )
                .replace(containerId, topicCommentDetailFragment, "comment_detail_fragment")
                .addToBackStack("comment_detail_fragment")
                .commitAllowingStateLoss()
        }
    }


}
