/*
 * Chooses where to show a comment's like list. If the host reports a positive container id, that
 * container is replaced by a LikeListFragment, with slide animations, and added to the back stack
 * under its tag. Otherwise a new LikedUserListFragment dialog is opened. The comment is remembered
 * after showing. dismissList pops the list off the back stack and then, 300 ms later, posts a
 * LikeListDismissEvent carrying that comment; the hosting dialog uses it to close.
 */
package com.ss.android.application.commentbusiness.likelist

import android.os.Message
import androidx.fragment.app.FragmentManager
import com.ss.android.application.article.comment.Comment
import com.ss.android.article.mynews.br.R
import com.ss.android.commentcore.CommentContentBuilder
import com.ss.android.framework.handler.MessageHandler2
import org.greenrobot.eventbus.EventBus

/**
 * Show who liked a comment.
 */
open class LikedUserListPresenter(open val host: LikedUserListHost) :
    MessageHandler2.FragmentCallback {

  interface LikedUserListHost {
    fun getManager(): FragmentManager?
    fun getContainerId2(): Int
    fun isFullscreen(): Boolean
  }

  protected lateinit var comment: Comment
  private val handler = MessageHandler2(this)

  open fun showComment(comment: Comment) {
    // Without a fragment manager nothing is shown and the comment is not stored.
    val manager = host.getManager() ?: return
    if (host.getContainerId2() > 0) {
      showInContainer(manager, host.getContainerId2(), comment)
    } else {
      showDialog(manager, comment, host.isFullscreen())
    }

    this.comment = comment
  }

  private fun showDialog(
    manager: FragmentManager,
    comment: Comment,
    fullscreen: Boolean
  ) {
    LikedUserListFragment().showLikeList(manager, comment, fullscreen)
  }

  private fun showInContainer(manager: FragmentManager, containerId: Int, comment: Comment) {
    val fragment = LikeListFragment.newInstance(CommentContentBuilder.build(comment))
    manager.beginTransaction()
        .setCustomAnimations(R.anim.i18n_slide_in_right, R.anim.i18n_slide_out_right,
            R.anim.i18n_slide_in_right, R.anim.i18n_slide_out_right)
        .replace(containerId, fragment, LikeListFragment.TAG)
        .addToBackStack(LikeListFragment.TAG)
        .commitAllowingStateLoss()
  }

  /**
   * Lookup is by tag in the host's manager, so only a list added by showInContainer is found.
   */
  private fun findLikeListFragment(): LikeListFragment? {
    val manager = host.getManager() ?: return null
    return manager.findFragmentByTag(LikeListFragment.TAG) as? LikeListFragment
  }

  fun isShowing(): Boolean {
    return findLikeListFragment() != null
  }

  fun dismissList() {
    val likeList = findLikeListFragment()
    if (likeList == null) {
      return
    }

    host.getManager()?.beginTransaction()?.setCustomAnimations(R.anim.i18n_slide_in_right,
        R.anim.i18n_slide_out_right, R.anim.i18n_slide_in_right, R.anim.i18n_slide_out_right)
    // Inclusive pop removes the tagged list entry and everything above it on the back stack.
    host.getManager()?.popBackStack(LikeListFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    // comment is only set by a completed showComment; without it no dismiss event is posted.
    if (!this::comment.isInitialized) return
    handler.postDelayed({
      // Notify the host after a short delay.
      EventBus.getDefault().post(LikeListDismissEvent(this.comment))
    }, 300)
  }

  override fun handleMsg(msg: Message?) {
  }

  class LikeListShowEvent(private val comment: Comment)

  class LikeListDismissEvent(val comment: Comment)
}
