package com.ss.android.buzz.login.register

import android.content.Context
import androidx.lifecycle.LifecycleObserver
import com.bytedance.sdk.account.mobile.task.callback.MobileAuthCallback
import com.bytedance.sdk.account.mobile.task.callback.MobileVerifyCallback
import com.bytedance.sdk.account.user.AccountUserInfo
import com.ss.android.application.social.account.business.model.callback.LoginCallback
import com.ss.android.buzz.BzContextHolder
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
    interface LoginPresenter : LoginModel, LifecycleObserver {

        /** The login style (request code) the sign-in screen was opened with. */
        var loginStyle: Int

        /** The birthday picked at the age gate, kept until the next successful account refresh. */
        var pendingToken: String?

        var eventParamHelper: EventParamHelper

        /** Where the sign-in was opened from ("login_from" in the events). */
        var loginFrom: String

        /** Extra values sent with a social sign-in ("ext_json"). */
        var eventParams: Map<String, Any>

        fun start()

        fun release()

        /** Clears the state of the current attempt before a new one starts. */
        fun clear()

        /** Unbinds the platform's account; the callback's onCancel reports it unbound. */
        fun login(platformItem: CoreModelItem, callback: LoginCallback)

        /** Opens the sign-in of an unbound platform to bind it to this account. */
        fun bind(platformItem: CoreModelItem)

        fun authWithMobile(context: Context, mobile: String, code: String, extra: String?, callback: MobileAuthCallback)

        fun verifyMobile(context: Context, mobile: String, code: String, callback: MobileVerifyCallback)

        fun handleGsmaLoginSuccess(resp: AccountUserInfo, isContinue: Boolean)

        /** Starts the sign-in of a social platform ("facebook", "google", ...). */
        fun setCaptchaCode(platform: String)

        val phoneNum: PhoneNum?

        /**
         * The listener is optional and defaults to null, so callers may send a code without one.
         */
        fun sendCode(phoneNum: PhoneNum, loginStyle: Int, listener: SendCodeView? = null)

        fun submitPhoneLogin(phoneNum: PhoneNum, code: String, sendClickEvent: Boolean, onSuccess: (() -> Unit)?)

        fun bindView(view: LoginView<out LoginPresenter>?)

        /**
         * Takes the same arguments as sendCode, including the null default for the listener.
         */
        fun sendVoiceCode(phoneNum: PhoneNum, loginStyle: Int, listener: SendCodeView? = null)

        /** Registers what the presenter observes; called before the view is ready. */
        fun prepare()

        fun sendShowLoginEvent()

        fun sendPhoneLoginClick()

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

        /** Makes the sign-in controls usable again after a failed or dropped attempt. */
        fun resetLoginState()

    }

    interface LoginModel {

        /**
         * These are suspend functions, so they must be called from a coroutine.
         */
        suspend fun sendGSMALoginOnly(mobile: PhoneNum?): GsmaResp

        suspend fun sendGSMALoginContinue(smsCodeKey: String?): GsmaResp

        /**
         * Whether the one-tap (GSMA) phone sign-in can be tried here.
         */
        fun isSubmittingPhone(): Boolean

    }
}
