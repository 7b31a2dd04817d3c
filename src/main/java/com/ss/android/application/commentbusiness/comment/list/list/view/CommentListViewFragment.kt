/*
 * Shows a comment list in a fragment whose layout supplies the RecyclerView and impression frame
 * that the base list fragment reads through its overrides. The views are looked up in
 * onViewCreated before the base setup runs, and onDestroyView removes the back-stack listener
 * added there. Resume and pause are forwarded to the list view, and main-thread event handlers
 * track whether a like list is showing. While a comment detail fragment is attached, the host
 * slide-back activity is told not to slide.
 */
package com.ss.android.application.commentbusiness.comment.list.list.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.article.common.impression.CommentAreaView
import com.bytedance.article.common.impression.ImpressionFrameLayout
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailViewHelper
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.helper.addStringParam

import java.util.HashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentListViewFragment : AbsCommentListFragment() {
  private var isPaused: Boolean = false
  private var isDetailShowing: Boolean = false
  override fun getImpressionView(): CommentAreaView {
    return commentArea
  }

  override fun getRecyclerView(): RecyclerView {
    return recyclerView
  }

  override fun getEventSource(): String {
    return ""
  }

  private var cachedViews: HashMap<Any, Any>? = null
  private lateinit var recyclerView: RecyclerView
  private lateinit var commentArea: ImpressionFrameLayout

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_comment_list, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Assigned first because the base onViewCreated may call getRecyclerView or getImpressionView,
    // and reading these lateinit fields before assignment throws.
    setupView(view)
    super.onViewCreated(view, savedInstanceState)
    // Paired with the removal in onDestroyView so that a recreated view does not register a second
    // listener.
    childFragmentManager.addOnBackStackChangedListener(backStackListener)
  }

  private fun setupView(view: View) {
    recyclerView = view.findViewById(R.id.recyclerView)
    commentArea = view.findViewById(R.id.comment_area)
  }

  // True when the list is empty or shows its first item at the top.
  fun getImpressionGroup(): Boolean {
    var isEmptyItem = false
    val lm = recyclerView.layoutManager
    // Any other layout manager yields false. Example: first visible item 0 with no item fully
    // visible (-1) gives true, while first visible item 3 gives false.
    if (lm is LinearLayoutManager) {
      isEmptyItem = recyclerView.childCount == 0
          || lm.findFirstCompletelyVisibleItemPosition() <= 0 && lm.findFirstVisibleItemPosition() == 0
    }
    return isEmptyItem
  }

  fun reportLeaveType(leaveType: String) {
    // Stores the reason for leaving on the inherited parameter helper under the leave_type key.
    paramHelper.addStringParam("leave_type", leaveType)
  }

  override fun onResume() {
    super.onResume()
    listView?.onResume()
    isPaused = false
  }

  override fun onPause() {
    super.onPause()
    listView?.onPause()
    isPaused = true
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onCommentDetailShowEvent(@Suppress("UNUSED_PARAMETER") event: CommentDetailViewHelper.LikeListShowEvent) {
    isDetailShowing = true
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onCommentDetailDismissEvent(@Suppress("UNUSED_PARAMETER") event: CommentDetailViewHelper.LikeListDismissEvent) {
    isDetailShowing = false
  }

  override fun onDestroyView() {
    super.onDestroyView()
    childFragmentManager.removeOnBackStackChangedListener(backStackListener)
    clearCache()
  }

  // Tells the activity whether no comment detail fragment is attached.
  private val backStackListener = FragmentManager.OnBackStackChangedListener {
    val isDetailHidden = childFragmentManager.findFragmentByTag(
        "COMMENT_DETAIL_FRAGMENT_TAG") == null
    (activity as? AbsSlideBackActivity)?.setSlideable(isDetailHidden)
  }

  fun clearCache() {
    // Does nothing when the cache map was never created.
    cachedViews?.clear()
  }
}
