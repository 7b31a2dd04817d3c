/*
 * Shows the users who liked one comment in a panel that slides in from the right. The companion
 * show method picks or creates the fragment, writes the comment's ids and counts into its
 * arguments, and replaces the container's content under one tag with a back stack entry. onCreate
 * reads those arguments, builds the adapter, starts loading and posts a LikeListShowEvent. Once
 * the view exists, onViewCreated sets the title and attaches the list and drag handling. A right
 * drag, the close button and dismiss all pop that tag.
 */
package com.ss.android.application.article.feed.immersive.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.application.commentbusiness.likelist.LikeListAdapter
import com.ss.android.application.commentbusiness.likelist.LikedUserListPresenter
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.popStackFragment
import com.ss.android.framework.page.BaseFragment
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.base.CommonDraggableLayout
import java.util.HashMap

/**
 * layoutId is used only when the arguments carry no layout_id. putArguments copies the current
 * value forward, so a fragment built by show keeps the immersive layout.
 */
open class ImmersiveCommentLikeListFragment(private val layoutId: Int = R.layout.simple_text_comment_detail_fragment) : BaseFragment() {
    private var groupId = 0L
    private var commentId = 0L
    private var likeCount = 0
    private var unSignLikeCount = 0
    private var userDig = false

    private var dragLayout: CommonDraggableLayout? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: LikeListAdapter? = null
    private var comment: Comment? = null
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Only dismissal does anything here: a completed drag to the right calls dismiss, and the
     * other callbacks are empty.
     */
    private val dragListener = object : CommonDraggableLayout.OnDragListener {
        override fun onDragging(percent: Float) {
        }

        override fun onInterceptMoveEvent(dir: Int): Boolean {
            // Only DIRECTION_RIGHT is intercepted, matching the single flag set on the layout in
            // onViewCreated.
            return dir == CommonDraggableLayout.DIRECTION_RIGHT
        }

        override fun onDragDismiss(dir: Int) {
            dismiss()
        }

        override fun onDragStart() {
        }

        override fun onDragReset() {
        }

        override fun canHandleMoveEvent(): Boolean {
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // Without arguments every field keeps its zero or false default. For a missing key, each
        // getter falls back to the current field value.
        if (bundle != null) {
            groupId = bundle.getLong("group_id", groupId)
            commentId = bundle.getLong("comment_id", commentId)
            likeCount = bundle.getInt("like_count", likeCount)
            unSignLikeCount = bundle.getInt("un_sign_like_count", unSignLikeCount)
            userDig = bundle.getBoolean("user_dig", userDig)
        }
        adapter = LikeListAdapter(context, eventParamHelper)
        adapter?.setParams(groupId, commentId, likeCount)
        // Loading starts here, before any view exists; the adapter is attached to the RecyclerView
        // later, in onViewCreated.
        adapter?.loadLikes(0, 50)
        // Only the comment id is real in this Comment; the other fields are zero, empty, null or
        // fixed constants, so the event carries nothing of the comment beyond its id.
        comment = Comment(commentId, 0L, "", "", "", "", "", 0L, 0, 0L, 0, 0, 0, 0, 0, null, 0, 0L, 1, 0,
            null, null, 0, null)

        org.greenrobot.eventbus.EventBus.getDefault().post(LikedUserListPresenter.LikeListShowEvent(comment!!))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(arguments?.getInt("layout_id", layoutId) ?: layoutId, container, false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        val mTitleTextView = view.findViewById<TextView>(R.id.title_text)
        mTitleTextView.text = resources.getQuantityString(R.plurals.comment_detail_like_with_param,
            likeCount, CountFormatter.format(view.context, likeCount))
        // The cast throws a ClassCastException unless the inflated layout's root is a
        // CommonDraggableLayout, so every layout passed through layout_id must have that root.
        val contentView = view as CommonDraggableLayout
        dragLayout = contentView
        dragLayout?.setDragDirectionFlag(CommonDraggableLayout.DIRECTION_RIGHT)
        dragLayout?.setOnDragLayoutListener(dragListener)
        recyclerView = view.findViewById(R.id.comment_list)
        view.findViewById<View>(R.id.btn_close)?.setOnClickListener(View.OnClickListener {
            dismiss()
        })
        layoutManager = LinearLayoutManager(contentView.context, LinearLayoutManager.VERTICAL, false)
        val mlLayoutManager = layoutManager
        recyclerView?.layoutManager = mlLayoutManager
        recyclerView?.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        val bz = AppEvents.CommentDiggDetailEvent()
        StatisticSender.send(BaseApplication.getInstance(), bz)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the listener stops the old layout from calling dismiss after the view is gone.
        dragLayout?.setOnDragLayoutListener(null)
        clearViewCache()
    }

    /**
     * Returns true when there are no child views. It also returns true when item 0 is the first
     * visible row and the first fully visible position is 0 or -1, so a 30-row list scrolled to
     * the top counts as empty. Any other layout manager gives false.
     */
    fun isListEmpty(): Boolean {
        val layoutManager = recyclerView?.getLayoutManager()
        if (layoutManager is LinearLayoutManager) {
            if (recyclerView?.getChildCount() == 0
                    || (layoutManager.findFirstCompletelyVisibleItemPosition() <= 0 && layoutManager.findFirstVisibleItemPosition() == 0)) {
                return true
            }
        }
        return false
    }

    fun dismiss() {
        // Pops the back stack entry that show added under the same tag, sliding out to the right.
        popStackFragment(TAG_ImmersiveCommentLikeListFragment, R.anim.i18n_slide_in_right, R.anim.i18n_slide_out_right)
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }


    companion object {
        private const val TAG_ImmersiveCommentLikeListFragment = "TAG_ImmersiveCommentLikeListFragment"
        fun show(commentItem: CommentItem, fm: FragmentManager, containerId: Int): ImmersiveCommentLikeListFragment? {
            // An existing instance under the tag is reused for the same comment, and its arguments
            // are replaced with this item's.
            var fdf = fm.findFragmentByTag(TAG_ImmersiveCommentLikeListFragment)
            var fragment: ImmersiveCommentLikeListFragment? = null
            // An existing fragment is reused only when both its comment id and group id match;
            // otherwise a new one is built with the immersive layout.
            if (fdf is ImmersiveCommentLikeListFragment && fdf.commentId == commentItem.mId && fdf.groupId == commentItem.mGroupId) {
                fragment = fdf
            } else {
                fragment = ImmersiveCommentLikeListFragment(R.layout.immersive_comment_like_list)
            }
            putArguments(fragment, commentItem)
            // Entering and pop-entering slide in from the right; exiting and pop-exiting slide out
            // to the right.
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.i18n_slide_in_right,
                            R.anim.i18n_slide_out_right,
                            R.anim.i18n_slide_in_right,
                            R.anim.i18n_slide_out_right)
                    .replace(containerId, fragment, TAG_ImmersiveCommentLikeListFragment)
                    .addToBackStack(TAG_ImmersiveCommentLikeListFragment)
                    .commit()
            return fragment
        }

        private fun putArguments(fragment: ImmersiveCommentLikeListFragment, commentItem: CommentItem) {
            val bundle = Bundle()
            // layout_id is copied from the fragment's existing arguments, or from its constructor
            // value, before the new bundle replaces them, so a reused instance keeps its layout.
            bundle.putInt("layout_id", fragment.arguments?.getInt("layout_id", fragment.layoutId) ?: fragment.layoutId)
            bundle.putLong("group_id", commentItem.mGroupId)
            bundle.putLong("comment_id", commentItem.mId)
            bundle.putInt("like_count", commentItem.mDiggCount)
            bundle.putInt("un_sign_like_count", commentItem.mAnonymousDiggCount)
            bundle.putBoolean("user_dig", commentItem.mUserDigg)
            fragment.arguments = bundle
        }
    }
}
