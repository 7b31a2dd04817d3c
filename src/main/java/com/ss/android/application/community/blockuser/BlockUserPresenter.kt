/*
 * Drives blocking and unblocking a user from an activity. showBlockDialog makes sure the user is
 * signed in, sends a statistic event and shows a confirm dialog; its positive button calls
 * setUserBlocked. setUserBlocked tells the listener, then runs the block request in a coroutine on
 * the main dispatcher. It then shows a result toast, posts a ProfileFlags event on EventBus and
 * sends a result event. The optional EventParamHelper is mutated along the way with the target
 * user id and result, so later events carry them.
 */
package com.ss.android.application.community.blockuser

import android.app.Activity
import android.content.DialogInterface
import com.ss.android.application.app.block.detail.BlockActionHandler
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.app.nativeprofile.data.ProfileFlags
import com.ss.android.application.social.FinishCallback
import com.ss.android.application.social.TopBuzzSignInActivity
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.block.BuzzBlockManager
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.topbuzz.block.user.action.BlockUserAction
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.dialog.CommonDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class BlockUserPresenter(val activity: Activity, private val eventHelper: EventParamHelper?) : BlockUserAction {
    private var presenter: BlockUserListener? = null

    /**
     * Holds the last dialog shown, so dismissDialog can close it; each showBlockDialog replaces
     * it.
     */
    private var dialog: CommonDialog? = null
    private val blockManager = BuzzBlockManager

    /**
     * Holds no state, so one instance serves every dialog; cancel only dismisses.
     */
    object CancelClickListener : DialogInterface.OnClickListener {

        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
        }
    }

    override fun dismissDialog() {
        // Any exception from dismissing is reported instead of thrown.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            ThrowableReporter.reportThrowable(e)
        }

    }

    override fun showBlockDialog(isToBlock: Boolean, userName: String, userId: Long) {
        // A signed-out user goes to sign-in first, tagged "block" or "unblock". The dialog is
        // retried only if an account is logged in when sign-in finishes; otherwise nothing more
        // happens.
        if (!AccountDataManager.getInstance().isLogin) {
            TopBuzzSignInActivity.launch(activity, eventHelper, if (isToBlock) "block" else "unblock", object : FinishCallback {
                override fun onFinish() {
                    if (AccountDataManager.getInstance().isLogin) {
                        showBlockDialog(isToBlock, userName, userId)
                    }
                }
            })
            return
        }
        // Kotlin's assert only checks when JVM assertions are enabled.
        assert(userId > 0)
        eventHelper?.run { StatisticSender.send(if (isToBlock) BuzzEvents.RtBlock(this) else BuzzEvents.RtUnblockClick(this)) }
        val builder = CommonDialog.Builder(activity)
        // Blocking puts the user name in the title; unblocking puts it in the message instead.
        val title = if (isToBlock) String.format(activity.resources.getString(R.string.block_user_dlg_title), userName) else activity.resources.getString(R.string.unblock_user_title)
        builder.setTitle(title)
        val msg = if (isToBlock) activity.resources.getString(R.string.block_user_dlg_content) else String.format(activity.resources.getString(R.string.unblock_user_content), userName)
        builder.setMessage(msg)
        builder.setNegativeButton(activity.getResources().getString(R.string.cancel), CancelClickListener)
        builder.setPositiveButton(if (isToBlock) activity.resources.getString(R.string.block_dlg_title) else activity.resources.getString(R.string.unblock_user_title), object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, which: Int) {
                dialogInterface.dismiss()
                eventHelper?.run {
                    // to_user_id stays on the helper, so the result event sent after the request
                    // carries it too.
                    this.putParam("to_user_id", userId)
                    // The unblock confirm event reads the "unblock_page" parameter, falling back
                    // to "Unexpected" when it is absent.
                    StatisticSender.send(if (isToBlock) BuzzEvents.RtBlockConfirmClick(this) else BuzzEvents.RtUnblockConfirmClick(userId, this.getParam("unblock_page", "Unexpected")))
                }
                setUserBlocked(isToBlock, userName, userId)
            }
        })
        dialog = builder.create()
        dialog?.show()

    }

    public fun setUserBlocked(isToBlock: Boolean, userName: String, userId: Long) {
        presenter?.requestBlockState(isToBlock, userName, userId)
        // The listener hears the request before it runs. The coroutine runs on the main
        // dispatcher, combined with the job that contextJob returns for the activity.
        GlobalScope.launch(context = contextJob(activity).plus(Dispatchers.Main)) {

            val result = blockManager?.blockUser(activity, userId, isToBlock)

            // A null result counts as failure.
            val isSuccess = result?.isSuccess() ?: false
            if (isSuccess) {
                // The "result" parameter is set before the result event below reads the helper.
                eventHelper?.putParam("result", "success")

            } else {
                eventHelper?.putParam("result", "fail")
            }
            // The state the user ends in: a failed block leaves them unblocked (false), a failed
            // unblock leaves them blocked (true).
            val newState = if (isSuccess) isToBlock else !isToBlock
            BlockActionHandler.showBlockResultToast(activity, result, userName, isToBlock)
            // Subscribers get the final state, whether the request succeeded, and the user id.
            EventBus.getDefault().post(ProfileFlags(newState, isSuccess, userId))

            eventHelper?.run { StatisticSender.send(if (isToBlock) BuzzEvents.RtBlockResult(this) else BuzzEvents.RtUnblockResult(this)) }

        }
    }
}
