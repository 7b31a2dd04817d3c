/*
 * Runs a screen where the user enters a one-time code sent to a phone number taken from the
 * intent, then submits it to bind that number. onCreate creates the presenter before
 * super.onCreate, puts the view in a FrameLayout, reads the phone number and scenario, wires the
 * Done, back and resend actions, links presenter and view both ways, and then sends the first
 * code. The scenario value is passed when a code is sent and also chooses which presenter call
 * Done makes. Success on either path leads to onBindFinished. Errors show as inline text under the
 * field or as a toast.
 */
package com.ss.android.buzz.account.view.bindmobileotp

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.router.Router
import com.bytedance.sdk.account.api.response.ApiResponse
import com.bytedance.sdk.account.mobile.model.MobileAuthResponse
import com.bytedance.sdk.account.mobile.model.MobileVerifyResponse
import com.bytedance.sdk.account.mobile.task.callback.MobileAuthCallback
import com.bytedance.sdk.account.mobile.task.callback.MobileVerifyCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.account.QuickLoginHelper
import com.ss.android.buzz.base.BuzzAbsSlideBackActivity
import com.ss.android.buzz.event.EventCode
import com.ss.android.buzz.event.MobileBoundEvent
import com.ss.android.buzz.login.common.PhoneNum
import com.ss.android.buzz.login.register.LoginContract
import com.ss.android.buzz.login.register.PresenterFactory
import com.ss.android.buzz.login.sendcode.SendCodeView
import com.ss.android.uilib.toast.ToastUtils
import org.greenrobot.eventbus.EventBus

class BuzzBindMobileOtpActivity : BuzzAbsSlideBackActivity() {

    /**
     * Assigned at the start of onCreate, ahead of super.onCreate; reading it before onCreate runs
     * throws UninitializedPropertyAccessException.
     */
    lateinit var loginPresenter: LoginContract.LoginPresenter

    private lateinit var bindMobileOtpView: BuzzBindMobileOtpView
    /**
     * Stays null when the intent has no phone_num extra, and then sendVerificationCode sends
     * nothing.
     */
    private var phoneNum: PhoneNum? = null

    /**
     * Only recordBindTime reads this, to get the current user id.
     */
    private val accountManager = ServiceManager.getService(QuickLoginHelper::class.java)

    /**
     * 绑定手机号的场景。
     */
    private var scenario = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        loginPresenter = ServiceManager.getService(PresenterFactory::class.java)
            .createLoginPresenter(this, supportFragmentManager)
        super.onCreate(savedInstanceState)
        bindMobileOtpView = BuzzBindMobileOtpView(this)
        val frameLayout = FrameLayout(this).apply {
            addView(bindMobileOtpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        setContentView(frameLayout)

        // Without an intent, or without a scenario extra, the scenario stays at 10.
        if (intent != null) {
            phoneNum = intent.getParcelableExtra("phone_num")
            scenario = intent.getIntExtra("scenario", 10)
        }
        // Must come after the intent is read, because the view's setter rewrites the description
        // text with this number.
        bindMobileOtpView.phoneNum = phoneNum

        loginPresenter.loginFrom = "quick_login"
        loginPresenter.eventParamHelper = eventParamHelper

        bindMobileOtpView.setOnDoneClickListener {
            // Scenario 10 submits through verifyMobile and scenario 20 through authWithMobile.
            // Any other value makes the Done tap do nothing.
            when (scenario) {
                10 -> {
                    // The code is whatever the OTP field holds at tap time; Done is only enabled
                    // when the field has exactly four characters.
                    loginPresenter.verifyMobile(this, "${phoneNum}", bindMobileOtpView.code, object : MobileVerifyCallback() {
                        override fun onSuccess(response: ApiResponse<MobileVerifyResponse>?) {
                            // Clears any earlier error text before the screen closes.
                            bindMobileOtpView.setErrorMsg(null as String?)
                            onBindFinished()
                        }

                        override fun onError(response: ApiResponse<MobileVerifyResponse>?, code: Int) {
                            // 1202 and 1203 mean the entered code was rejected
                            if (code == 1202 ||
                                code == 1203
                            ) {
                                bindMobileOtpView.setErrorMsg(R.string.buzz_account_status_otp_error)
                            } else {
                                // Any other code is treated as a network problem: a toast is shown
                                // and the inline message is cleared.
                                ToastUtils.showToast(R.string.network_error, Toast.LENGTH_SHORT)
                                bindMobileOtpView.setErrorMsg(null as String?)
                            }
                        }
                    })
                }
                20 -> {
                    loginPresenter.authWithMobile(this, "${phoneNum}", bindMobileOtpView.code, null, object : MobileAuthCallback() {
                        override fun onSuccess(response: ApiResponse<MobileAuthResponse>?) {
                            bindMobileOtpView.setErrorMsg(null as String?)
                            onBindFinished()
                            // Only the authWithMobile path stores the bind time. It runs after
                            // onBindFinished, because finish() does not stop the rest of this
                            // callback.
                            recordBindTime()
                        }

                        override fun onError(response: ApiResponse<MobileAuthResponse>?, code: Int) {
                            // 1202 and 1203 mean the entered code was rejected
                            if (code == 1202 ||
                                code == 1203
                            ) {
                                bindMobileOtpView.setErrorMsg(R.string.buzz_account_status_otp_error)
                            } else {
                                bindMobileOtpView.setErrorMsg(null as String?)
                                ToastUtils.showToast(R.string.network_error, Toast.LENGTH_SHORT)
                            }
                        }
                    })
                }
            }
        }

        // The !! throws if the title bar layout has no view with the back id.
        bindMobileOtpView.titleBar.findViewById<View>(R.id.back)!!.setOnClickListener {
            onBackPressed()
        }

        bindMobileOtpView.setResendClickListener {
            sendVerificationCode()
        }

        // The presenter drives the view through its LoginView callbacks, such as
        // updateSendCodeStatus and setErrorMsg, while the view keeps its own reference back to the
        // presenter.
        loginPresenter.bindView(bindMobileOtpView)
        bindMobileOtpView.presenter = loginPresenter

        // The first code is sent as soon as the screen opens; the resend button later reuses this
        // same path.
        sendVerificationCode()
    }

    /**
     * Opens account management, posts MobileBoundEvent and EventCode(1) on the default EventBus,
     * then finishes so Back does not return to this screen.
     */
    private fun onBindFinished() {
        Router.build(this, "//buzz/account_management").open()
        EventBus.getDefault().post(MobileBoundEvent())
        EventBus.getDefault().post(EventCode(1))
        finish()
    }

    private fun sendVerificationCode() {
        phoneNum?.let {
            // Passes the same scenario that chooses the Done call.
            loginPresenter.sendCode(it, scenario, object : SendCodeView {
                override fun showLoading() {}

                // Despite the name, this receives result codes rather than seconds. Only 1001 and
                // 7 cause a reaction, and every other value is ignored.
                override fun onCountdownTick(code: Int) {
                    when (code) {
                        1001 -> {
                            ToastUtils.showToast(R.string.buzz_account_phone_already_bind, Toast.LENGTH_SHORT)
                            // This activity is not finished here, so it stays on the back stack
                            // beneath the bind-mobile screen.
                            Router.build(this@BuzzBindMobileOtpActivity, "//buzz/account_management/bind_mobile").open()
                        }

                        7 -> {
                            ToastUtils.showToast(R.string.buzz_account_cannot_change_number_too_frequently, Toast.LENGTH_LONG)
                            Router.build(this@BuzzBindMobileOtpActivity, "//buzz/account_management").open()
                        }
                    }
                }

                override fun onCountdownEnd() {}
            })
        }
    }

    private fun recordBindTime() {
        // The map is keyed by the signed-in user's id, with the current time as the value; the
        // account list reads it to allow one number change in 30 days.
        val timeMap = BuzzSPModel.switchPhoneNumTime.value
        // For example, user 42 binding at 1700000000000 ms stores 42 → 1700000000000 and replaces
        // any earlier entry for that user. Assigning the map back on the next line sends the
        // change through the value setter; changing the map alone does not.
        timeMap[accountManager.getUserId()] = System.currentTimeMillis()
        BuzzSPModel.switchPhoneNumTime.value = timeMap
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the code countdown and drops this screen's view once the activity is destroyed.
        loginPresenter.release()
    }
}
