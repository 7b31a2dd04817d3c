/*
 * Drives the saving of an edited profile. save shows progress, uploads a newly picked avatar,
 * checks whether anything worth sending changed, posts the update through AccountModifyManager and
 * reports the outcome. The view's current values serve both as the baseline for the change checks
 * and as the OldUserInfo sent with the new ones. Outcomes are logged through
 * AccountBindingDelegate, with separate calls for editing a profile and for a first save.
 */
package com.ss.android.application.social.account.profile.presenter

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.ss.android.application.social.account.delegate.bind.AccountBindingDelegate
import com.ss.android.application.social.account.profile.model.ModifyResponse
import com.ss.android.application.social.account.profile.model.OldUserInfo
import com.ss.android.application.social.account.profile.model.UserInfo
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.toast.ToastUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AccountModifyPresenter(accountView: AccountModifyContract.View2) : AccountModifyContract.Presenter {
    private val view : AccountModifyContract.View2

    private val context: Context

    init {
        this.view = accountView
        this.context = this.view.activity
    }

    fun setLoading(isLoading: Boolean) {
        this.view.setLoading(isLoading)
    }

    override fun save(userInfo: UserInfo) {
        view.showProgress()

        // Runs within the job from contextJob for this context; awaiting the manager's Deferreds
        // suspends rather than blocks this dispatcher.
        GlobalScope.launch(this.context.contextJob() + ThreadPools.fastMainDispatcher) {
            if (isChanged(view.avatarUrl, userInfo.avatarUrl)) {
                val uploadResult = AccountModifyManager.uploadProfileImage(userInfo.avatarUrl, this@AccountModifyPresenter.context).await()
                // A failed upload leaves avatarUri empty, so toChangeJson omits the avatar while
                // name or description changes can still be sent.
                userInfo.avatarUri = uploadResult?.uri ?: ""
            }

            // A blank name, for example "   ", ends editing without a request even if other fields
            // changed.
            if (!hasChanges(userInfo) || !hasValidName(userInfo)) {
                view.finish2()
            } else {
                val response = AccountModifyManager.updateUserInfo(userInfo,
                    OldUserInfo(view.name, view.avatarUrl, view.description),
                    this@AccountModifyPresenter.context).await()
                if (view.isEditingProfile) {
                    reportUpdateResult(response)
                } else {
                    reportSaveResult(response)
                }
                // The view gets true only when a response exists and its message is "success".
                setLoading(response?.run {
                    isSuccess
                } ?: false)
            }
        }
    }

    private fun hasChanges(userInfo: UserInfo): Boolean {
        return isChanged(view.name, userInfo.name)
                || isChanged(view.avatarUrl, userInfo.avatarUrl)
                || isChanged(view.description, userInfo.description)
    }

    private fun hasValidName(userInfo: UserInfo): Boolean {
        return TextUtils.isEmpty(userInfo.name.trim()).not()
    }

    /**
     * Blank new values never count as changes, but the comparison uses the untrimmed strings:
     * ("Bob", " ") gives false and ("Bob", "Bob ") gives true.
     */
    fun isChanged(oldInfo: String?, newInfo: String?): Boolean {
        val newInfoTrim = newInfo?.trim()
        return !TextUtils.isEmpty(newInfoTrim) && !TextUtils.equals(oldInfo, newInfo)
    }

    private fun reportSaveResult(response: ModifyResponse?) {
        showErrorToast(response)

        val success = response?.isSuccess ?: false
        AccountBindingDelegate.getInstance().logSaveResult(context, if (success) "success" else "fail",
            response.toString())
    }
    private fun reportUpdateResult(response: ModifyResponse?) {
        showErrorToast(response)

        val success = response?.isSuccess ?: false
        AccountBindingDelegate.getInstance().logUpdateResult(context, if (success) "success" else "fail",
            response.toString())
    }

    private fun showErrorToast(response: ModifyResponse?) {
        // Runs for every response, successful or not, so any non-empty audit text is shown.
        response?.data?.getAuditResult()?.takeIf { !TextUtils.isEmpty(it) }?.let {
            ToastUtils.show(it, Toast.LENGTH_SHORT)
        }
    }
}
