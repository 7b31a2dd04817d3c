/*
 * Dialog that hosts a comment's like list. It is opened only through showLikeList, which passes
 * the comment and fullscreen flag as arguments; the standard show methods throw. The dialog is
 * also the presenter's host. It supplies its child fragment manager and a container id, so the
 * presenter places the list fragment inside this dialog rather than opening another dialog. It
 * listens on the default EventBus from onCreate to onDestroy. A LikeListDismissEvent for the same
 * comment id closes it.
 */
package com.ss.android.application.commentbusiness.likelist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ss.android.application.article.comment.Comment
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.page.AbsDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Show who liked this comment with a dialog.
 */
class LikedUserListFragment : AbsDialogFragment(), LikedUserListPresenter.LikedUserListHost {
  companion object {
    const val TAG = "like_list"
    const val ARG_COMMENT = "arg_comment"
    const val ARG_FULLSCREEN = "arg_fullscreen"
  }

  private var comment: Comment? = null
  private var fullscreen = false
  /**
   * Created with this fragment as host, so every host callback reads this fragment's own state.
   */
  private val presenter = LikedUserListPresenter(this)

  override fun getManager(): FragmentManager? {
    return childFragmentManager
  }

  /**
   * A resource id is always positive, so the presenter takes its in-container branch for this
   * host.
   */
  override fun getContainerId2(): Int {
    return R.id.fragment_container
  }

  override fun isFullscreen(): Boolean {
    return fullscreen
  }

  override fun show(
    transaction: FragmentTransaction,
    tag: String?
  ): Int {
    // All stock show paths are blocked so the required arguments cannot be skipped.
    throw RuntimeException()
  }

  override fun show(manager: FragmentManager, tag: String?) {
    throw RuntimeException()
  }

  override fun showNow(manager: FragmentManager, tag: String?) {
    throw RuntimeException()
  }

  fun showLikeList(manager: FragmentManager, comment: Comment, fullscreen: Boolean) {
    // The show transaction runs later on the main thread, so arguments written just after this
    // call are in place before onCreate reads them; existing arguments are merged, not replaced.
    super.show(manager, TAG)

    val bundle = Bundle()
    bundle.putParcelable(ARG_COMMENT, comment)
    bundle.putBoolean(ARG_FULLSCREEN, fullscreen)
    if (arguments == null) {
      arguments = bundle
    } else {
      arguments!!.putAll(bundle)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    comment = arguments?.getParcelable(ARG_COMMENT)
    // Without a comment there is nothing to list, so the dialog closes at once; onCreateView then
    // returns no view.
    if (comment == null) {
      dismiss()
    }

    setupStyle()
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
  }

  private fun setupStyle() {
    // Must run inside onCreate, before the dialog is built, for setStyle to take effect.
    fullscreen = arguments?.getBoolean(ARG_FULLSCREEN, false) ?: false
    if (fullscreen) {
      setStyle(
        STYLE_NO_FRAME,
        R.style.AppTheme_Dialog_CommentDetail_Fullscreen
      )
    } else {
      setStyle(STYLE_NO_FRAME, R.style.AppTheme_Dialog_CommentDetail)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    if (comment == null) {
      return null
    }

    return inflater.inflate(R.layout.fragment_container, container, false)
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    // Runs once the view exists so the container that the presenter replaces is present.
    comment?.let { presenter.showComment(it) }
  }

  override fun onResume() {
    super.onResume()
    // Applied in onResume, after the dialog window exists, to stretch it to the full screen in
    // both directions.
    dialog?.window?.setLayout(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    )
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onDestroy() {
    super.onDestroy()
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
  }

  override fun dismiss() {
    // Does nothing while the fragment is not attached to a fragment manager.
    fragmentManager?.let { dismissAllowingStateLoss() }
  }

  override fun dismissAllowingStateLoss() {
    try {
      // Pops the inner like list first; any failure there is swallowed so the dialog itself still
      // closes.
      if (presenter.isShowing()) {
        presenter.dismissList()
      }
    } catch (e: Exception) {
      // Ignored so that the dialog is still dismissed.
    } finally {
      super.dismissAllowingStateLoss()
    }
  }

  @Subscribe
  fun onLikedUserListDismiss(event: LikedUserListPresenter.LikeListDismissEvent) {
    // Compares by comment id, so events for other comments' lists are ignored. It calls the
    // parent's dismiss, skipping this class's override, so the list is not popped a second time.
    if (comment?.id == event.comment.id) {
      super.dismiss()
    }
  }
}
