/*
 * An inert login implementation. Profile updates resolve to a failed result with code -1, captcha
 * requests resolve to null, SMS sending does nothing and never calls the callback, and no url is
 * ever reported pending.
 */
package com.ss.android.buzz.login

import android.content.Context
import com.bytedance.sdk.account.flow.task.callback.SendCodeCallback
import com.ss.android.buzz.login.common.PhoneNum
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class LoginManagerNoop : ILoginManager {
    override fun updateUserInfoAsync(loginUserInfo: ILoginManager.LoginUserInfo) =
        GlobalScope.async { ILoginManager.UpdateUserInfoResult(-1, null, null) }

    override fun sendVerificationCode(
        context: Context,
        phone: PhoneNum,
        imgCaptcha: String?,
        type: Int,
        smsCallback: SendCodeCallback
    ) {
    }

    override fun requestCaptcha() =
        GlobalScope.async<ILoginManager.CaptchaData?> {
            null
        }

    override fun isRequestPending(url: String) = false
}
