package com.ss.android.buzz.login.register

import android.content.Context
import androidx.lifecycle.LifecycleObserver
import com.bytedance.sdk.account.flow.task.LoginTaskBase
import com.bytedance.sdk.account.flow.task.ShareTaskBase
import com.bytedance.sdk.account.user.AccountUserInfo
import com.ss.android.application.social.account.business.model.callback.LoginCallback
import com.ss.android.buzz.BzContextHolder
import com.ss.android.buzz.BzRunnable
import com.ss.android.buzz.login.common.GsmaResp
import com.ss.android.buzz.login.common.PhoneNum
import com.ss.android.buzz.login.sendcode.SendCodeView
import com.ss.android.coremodel.CoreModelItem
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * Login Presenter and View Interface
 */
interface LoginContract {
    /**
     * Combines the presenter, runnable and LoginModel roles in one object.
     */
    interface LoginPresenter : BzRunnable, LoginModel, LifecycleObserver {

        fun start()

        fun release()

        fun cancelRequest()

        fun loginWithPassword(context: Context, mobile: String, password: String, callback: LoginTaskBase)

        fun loginWithOtp(context: Context, mobile: String, code: String, password: String?, callback: ShareTaskBase)

        fun onLoginResult(info: AccountUserInfo, success: Boolean)

        fun onErrorCode(errorCode: Int)

        fun setPhoneCode(phoneCode: String)

        fun setCaptchaCode(captcha: String)

        val phoneNum: PhoneNum

        val phoneCode: String

        /**
         * The view is optional and defaults to null, so callers may send a code without attaching
         * a view.
         */
        fun sendCode(phoneNum: PhoneNum, type: Int, view: SendCodeView? = null)

        fun verifyCaptcha(phoneNum: PhoneNum, captcha: String, flag: Boolean, callback: () -> Unit)

        fun attachView(view: LoginView<out LoginPresenter>)

        fun setSocialAccount(socialAccount: CoreModelItem)

        fun onSocialLoginSuccess(socialAccount: CoreModelItem?, callback: LoginCallback?)

        fun setEventParamHelper(helper: EventParamHelper)

        fun logEvent(params: Map<String, Any>)

        fun onPhoneSet(str: String?)

        fun clear()

        /**
         * Takes the same arguments as sendCode, including the null default for the view.
         */
        fun sendVoiceCode(phoneNum: PhoneNum, type: Int, view: SendCodeView? = null)

        /** Registers what the presenter observes; called before the view is ready. */
        fun addObservers()

    }

    interface LoginView<T : LoginPresenter> : BzContextHolder<T> {

        companion object

        fun onCountdownFinished()

        /**
         * countDown defaults to 0 when only the phase changes.
         */
        fun updateSendCodeStatus(phase: Int, countDown: Int = 0)

        fun finishWithResult(result: Boolean)

        fun setErrorCode(errorCode: Int)

        fun setCaptcha(img: String?)

        fun dismiss()

        fun setShowLoading(show: Boolean)

        /**
         * Overloaded: one takes a string resource id, the other a ready-made message.
         */
        fun setErrorMsg(resid: Int)

        fun setErrorMsg(msg: String?)

    }

    interface LoginModel {

        /**
         * These are suspend functions, so they must be called from a coroutine.
         */
        suspend fun requestSendCode(phoneNum: PhoneNum): GsmaResp

        suspend fun requestCaptcha(captcha: String): GsmaResp

        /**
         * 当前登陆 Model 是否需要图灵验证
         */
        fun needsCaptcha(): Boolean

    }
}
