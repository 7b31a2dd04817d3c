/*
 * Shows the replies to one comment in a dialog fragment. showWithComment is the only way to open
 * it, because the standard show methods throw. It stores the comment and fullscreen flag in the
 * arguments, and onCreate reads them back to pick a style and register on EventBus, dismissing at
 * once if no comment is found. onViewCreated hands the comment to a CommentDetailViewHelper, which
 * places its fragments through the child fragment manager and fragment_container returned by the
 * host overrides. The back key first closes a nested CommentDetailFragment2, and a
 * LikeListDismissEvent for the same group and item closes the dialog.
 */
package com.ss.android.application.commentbusiness.comment.list.detail.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailViewHelper
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailViewHelper.CommentDetailHost
import com.ss.android.application.commentbusiness.likelist.LikedUserListPresenter.LikedUserListHost
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.page.AbsDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommentDetailDialog : AbsDialogFragment(), LikedUserListHost,
    CommentDetailHost {
    /**
     * Errors from closing the presenter are swallowed, and the finally block still removes the
     * dialog itself.
     */
    override fun dismissAllowingStateLoss() {
        try {
            if (presenter.isShowing) {
                presenter.dismiss()
            }
        } catch (e: Exception) {
            // ignored
        } finally {
            super.dismissAllowingStateLoss()
        }
    }

    /**
     * Each standard show entry point throws, so callers have to go through showWithComment, which
     * supplies the arguments onCreate needs.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        throw RuntimeException()
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        throw RuntimeException()
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        throw RuntimeException()
    }

    fun showWithComment(manager: FragmentManager, hostComment: Comment, fullscreen: Boolean) {
        // Committing a show after state is saved or the manager is destroyed would fail, so the
        // call is silently dropped.
        if (manager.isStateSaved() || manager.isDestroyed()) {
            return
        }
        // The show transaction is committed asynchronously, so the arguments set just below are in
        // place by the time onCreate reads them.
        super.show(manager, "comment_detail_dialog")
        val newArguments = Bundle()
        newArguments.putParcelable("host_comment", hostComment)
        newArguments.putBoolean("window_fullscreen", fullscreen)
        // Existing arguments are merged into rather than replaced, so keys a caller set beforehand
        // survive.
        if (arguments == null) {
            arguments = newArguments
        } else {
            arguments!!.putAll(newArguments)
        }
    }

    /**
     * The helper is built with this dialog as its host and reads the display type, managers,
     * arguments and container ids from the overrides below.
     */
    val presenter =
        CommentDetailViewHelper(this)
    var displayType = CommentListDisplayType.NORMAL
        /**
         * Renames the generated getter so it does not clash on the JVM with the getDisplayType
         * override.
         */
        @JvmName("displayTypeValue") get
    override fun getDisplayType() = displayType
    /**
     * Both managers are the child manager, so the detail fragments live and die with this dialog.
     */
    override fun getFragmentManager2(): FragmentManager = childFragmentManager
    override fun getManager(): FragmentManager? = childFragmentManager
    override fun getArgs(): Bundle? = arguments

    override fun isFullscreen() = fullscreen
    override fun getContainerId2() = 0
    override fun getContainerId() = R.id.fragment_container
    /**
     * Set from the arguments by applyStyle in onCreate and false until then.
     */
    private var fullscreen = false
    private var hostComment: Comment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostComment = findHostComment()
        // Without a comment there is nothing to show, and onCreateView returns null for the same
        // case.
        if (hostComment == null) {
            dismiss()
            return
        }
        // The style has to be set here, before onCreateDialog builds the Dialog with the theme.
        applyStyle()
        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // The Dialog exists by onStart, so the key listener can only be attached from here on.
        dialog?.setOnKeyListener(keyListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (hostComment == null) {
            return null
        }
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reached when the key listener did not consume the back key; it routes through the
        // dismiss override so the presenter is closed too.
        return object : Dialog(activity!!, theme) {
            override fun onBackPressed() {
                this@CommentDetailDialog.dismiss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Safe to assert, since without a comment onCreateView returned no view and this is not
        // called.
        presenter.show(hostComment!!)
    }

    override fun onResume() {
        super.onResume()
        // The window is forced to fill the screen every time the dialog resumes.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Consumes the back key only when a detail page was closed; otherwise it records leave type
     * "click" and lets the dialog close itself.
     */
    private val keyListener = DialogInterface.OnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            val closed = closeDetailFragment()
            if (!closed) {
                notifyLeaveType("click")
            }
            closed
        } else {
            false
        }
    }

    private fun findHostComment(): Comment? {
        return arguments?.getParcelable<Comment>("host_comment")
    }

    private fun applyStyle() {
        fullscreen = arguments?.getBoolean("window_fullscreen", false) ?: false
        if (fullscreen) {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Dialog_CommentDetail_Fullscreen)
        } else {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Dialog_CommentDetail)
        }
    }

    /**
     * With no fragment manager the dialog is not attached, so nothing is dismissed.
     */
    override fun dismiss() {
        if (fragmentManager != null) {
            dismissAllowingStateLoss()
        }
    }

    @Subscribe
    fun onCommentDetailDismiss(event: CommentDetailViewHelper.LikeListDismissEvent) {
        // The event comes from CommentDetailFragment2.onDestroy; both groupId and itemId must
        // match, and super.dismiss skips the presenter cleanup in the override.
        if (hostComment?.groupId == event.hostComment.groupId && hostComment?.itemId == event.hostComment.itemId) {
            super.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

    private fun notifyLeaveType(leaveType: String) {
        // The tag must match the one closeDetailFragment looks up.
        val fragment = childFragmentManager.findFragmentByTag("COMMENT_DETAIL_FRAGMENT_TAG") as? CommentDetailFragment2
        fragment?.reportLeave(leaveType)
    }

    /**
     * 关闭评论详情页面
     * @return 如果详情页存在，返回true并关闭该页面；
     * 如果不存在详情页面，返回false。
     */
    fun closeDetailFragment(): Boolean {
        // An open like list inside the detail page is closed first; otherwise the page slides out
        // with reason -1, which dismissWithAnim reports as "click".
        val detailFragment = getFragmentManager2().findFragmentByTag("COMMENT_DETAIL_FRAGMENT_TAG")
            as? CommentDetailFragment2
        if (detailFragment != null && detailFragment.isVisible) {
            if (!detailFragment.handleBackNavigation()) detailFragment.dismissWithAnim(-1)
            return true
        }
        return false
    }
}
