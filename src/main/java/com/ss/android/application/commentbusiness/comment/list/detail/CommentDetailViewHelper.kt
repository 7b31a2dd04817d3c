/*
 * Opens the detail view for one comment, either as a fragment placed in a container of the host's
 * screen or as a dialog, choosing by whether the host's container id is positive. The host
 * interface supplies the fragment manager, display type, argument bundle and an optional veto
 * through interceptShow. The dialog is held only weakly, so isShowing and dismiss find the current
 * detail fragment either in the container or through that dialog's presenter, and isShowing turns
 * false once the dialog has been collected.
 */
package com.ss.android.application.commentbusiness.comment.list.detail

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.detail.view.CommentDetailDialog
import com.ss.android.application.commentbusiness.comment.list.detail.view.CommentDetailFragment2
import com.ss.android.article.mynews.br.R
import java.lang.ref.WeakReference

class CommentDetailViewHelper(private val host: CommentDetailHost) {
    private var dialogRef: WeakReference<CommentDetailDialog>? = null

    fun show(hostComment: Comment, showKeyboard: Boolean = false) {
        if (host.interceptShow(hostComment, showKeyboard)) return

        val fragmentManager = host.getFragmentManager2()
        val containerId = host.getContainerId()
        // A container id of 0, which is the CommentDetailHost default, or any negative value takes
        // the dialog path.
        if (containerId > 0) {
            showFragment(hostComment, fragmentManager, containerId)
        } else {
            val dialog = CommentDetailDialog()
            dialog.arguments = host.getArgs()
            // If getArgs returns null the dialog has no arguments, and the safe call drops the
            // keyboard flag.
            dialog.arguments?.putBoolean("show_keyboard", showKeyboard)
            dialog.displayType = host.getDisplayType()
            dialog.showWithComment(fragmentManager, hostComment, host.isBottomSheetStyle())
            dialogRef = WeakReference(dialog)
        }
    }

    private fun showFragment(comment: Comment, supportFragmentManager: FragmentManager, containerId: Int) {
        // NORMAL passes the host args; every other type gets the fragment without them.
        val fragment = when (host.getDisplayType()) {
            CommentListDisplayType.NORMAL -> CommentDetailFragment2().apply {
                arguments = this@CommentDetailViewHelper.host.getArgs()
            }
            else -> CommentDetailFragment2()
        }
        fragment.displayType = host.getDisplayType()
        val bundle = Bundle()
        bundle.putParcelable("host_comment", comment)
        // For NORMAL with a non-null host bundle, host_comment is merged into that bundle; in
        // every other case, including getArgs returning null, the fresh bundle alone becomes the
        // arguments.
        if (fragment.arguments != null) {
            fragment.arguments!!.putAll(bundle)
        } else {
            fragment.arguments = bundle
        }

        // Replace plus addToBackStack under one tag lets Back pop the detail fragment and restore
        // the container's previous content, using the same slide animations for push and pop.
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.i18n_slide_in_bottom,
                R.anim.i18n_slide_out_bottom,
                R.anim.i18n_slide_in_bottom,
                R.anim.i18n_slide_out_bottom
            )
            .replace(
                containerId,
                fragment,
                "COMMENT_DETAIL_FRAGMENT_TAG"
            )
            .addToBackStack("COMMENT_DETAIL_FRAGMENT_TAG")
            .commit()
    }

    val isShowing: Boolean
        get() {
            return currentFragment != null
        }

    fun dismiss() {
        currentFragment?.dismissWithAnim(-1)
    }

    private val currentFragment: CommentDetailFragment2?
        get() {
            if (host.getContainerId() > 0) {
                return host.getFragmentManager2().findFragmentById(host.getContainerId()) as? CommentDetailFragment2
            } else {
                val dialog = dialogRef?.get() ?: return null
                return dialog.presenter.currentFragment
            }
        }

    class LikeListShowEvent(private val hostComment: Comment)
    class LikeListDismissEvent(val hostComment: Comment)

    /**
     * Only getFragmentManager2 and getDisplayType must be implemented; the defaults give the
     * dialog path, a non-bottom-sheet style, no interception and no extra arguments.
     */
    interface CommentDetailHost {
        fun getContainerId(): Int = 0
        fun getFragmentManager2(): FragmentManager
        fun getDisplayType(): CommentListDisplayType
        fun isBottomSheetStyle(): Boolean = false
        // 返回 true 时拦截展示流程
        fun interceptShow(hostComment: Comment, showKeyboard: Boolean): Boolean = false
        fun getArgs(): Bundle? = null
    }
}
