/*
 * Hosts a phone sign-up flow of up to three screens in one container: a half-screen entry, a full
 * phone-number form, and a one-time-code entry screen, each wrapped in a Scene and switched with
 * animated transitions. The constructor's style picks the starting screen and the form and
 * code-entry variants. Submitting a number may first try a login through the presenter's GSMA
 * calls in a coroutine, with an optional age-gate step. Any failure there falls back to sending a
 * code and opening the code screen. The currentScene field records which screen is shown, and back
 * handling and error toasts depend on it.
 */
package com.ss.android.application.social.view.v1

import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Scene
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.transition.Visibility
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.social.account.IAgeGateService
import com.ss.android.application.social.view.BaseEnterOTPView
import com.ss.android.application.social.view.BaseSignUpView
import com.ss.android.application.social.view.redpackage.RedPackageEnterOTPView
import com.ss.android.application.social.view.redpackage.RedPackageSignUpView
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.login.common.GsmaResp
import com.ss.android.buzz.login.register.LoginContract
import com.ss.android.buzz.login.sendcode.SendCodeView
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.base.dismissLoading
import com.ss.android.uilib.base.showLoading
import com.ss.android.uilib.toast.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BuzzSignInHintViewV1 constructor(
    private val context: Context,
    private val style: Int,
    private val guideTitle: String?
) : LoginContract.LoginView<LoginContract.LoginPresenter> {

    /**
     * Must be assigned before any listener fires, because every click handler set up in init reads
     * it; bindPresenter does not assign this field.
     */
    lateinit var presenter: LoginContract.LoginPresenter

    private lateinit var scene0: Scene
    private lateinit var scene1: Scene
    private lateinit var scene2: Scene
    /**
     * Updated on every scene change; handleBack and setErrorCode compare it by identity against
     * scene1 and scene2.
     */
    private lateinit var currentScene: Scene
    lateinit var containerView: ViewGroup
    private lateinit var transition0To1: TransitionSet
    private lateinit var transition1To2: TransitionSet
    private lateinit var transition2To1: TransitionSet
    /**
     * Stays null until setDismissListener is called, so dismiss() does nothing before then.
     */
    private var dismissFunc: (() -> Unit)? = null
    /**
     * Copied from style and pushed into the sign-up form in setupSignUpListeners, so the form
     * knows which layout variant it is in.
     */
    private var layoutStyle = style
    private var isActive = true

    private val signUpHalfScreen = BuzzSignUpViewHalfScreen(context)
    /**
     * Style 1 selects the red-package form and code views; any other style uses the plain ones,
     * and both share the same base types.
     */
    private val signUpView: BaseSignUpView =
        if (style == 1) RedPackageSignUpView(context) else BuzzSignUpView(context)
    private val enterOtpView: BaseEnterOTPView =
        if (style == 1) RedPackageEnterOTPView(context) else BuzzEnterOTPView(
            context
        )

    lateinit var eventParamHelper: EventParamHelper

    private fun createContainer() {
        // Style 2 starts with no background; the scene1 enter action adds it later, once the
        // half-screen expands into the full form.
        containerView = FrameLayout(context).apply {
            if (style != 2) {
                setBackgroundResource(R.drawable.buzz_round_corner_dialog_bg)
            }
        }
    }

    /**
     * Needs containerView, so init calls createContainer first; the three views are property
     * initializers declared before init and already exist here.
     */
    private fun setupScenes() {
        scene0 = Scene(containerView, signUpHalfScreen)
        scene1 = Scene(containerView, signUpView)
        scene2 = Scene(containerView, enterOtpView)

        // The 500 ms delay equals transition0To1's duration, so the rounded background appears
        // only after the bounds change and fade from scene0 finish.
        scene1.setEnterAction(Runnable {
            containerView.postDelayed({
                containerView.setBackgroundResource(R.drawable.buzz_round_corner_dialog_bg)
            }, 500)
        })
        transition0To1 = TransitionSet().apply {
            // ChangeBounds and the fade run together, so the container resizes while the form
            // fades in.
            setOrdering(TransitionSet.ORDERING_TOGETHER)
            addTransition(ChangeBounds())
            addTransition(Fade(Fade.IN))
            setDuration(500L)
        }
        transition1To2 = TransitionSet().apply {
            // Going forward, the code screen slides in from the end edge and the form slides out
            // toward the start edge; transition2To1 mirrors this for going back.
            addTransition(Slide(Gravity.END).apply { mode = Visibility.MODE_IN }.setInterpolator(AccelerateInterpolator()))
            addTransition(Slide(Gravity.START).apply { mode = Visibility.MODE_OUT }.setInterpolator(AccelerateInterpolator()))
        }
        transition2To1 = TransitionSet().apply {
            addTransition(Slide(Gravity.START).apply { mode = Visibility.MODE_IN }.setInterpolator(AccelerateInterpolator()))
            addTransition(Slide(Gravity.END).apply { mode = Visibility.MODE_OUT }.setInterpolator(AccelerateInterpolator()))
        }
        // Example: style 2 enters scene0 and fades in its empty view after 300 ms; styles 0 and 1
        // open directly on the full form.
        if (layoutStyle == 2) {
            scene0.enter()
            signUpHalfScreen.postDelayed({
                signUpHalfScreen.fadeInEmptyView()
            }, 300)
            currentScene = scene0
        } else {
            scene1.enter()
            currentScene = scene1
        }
    }


    private fun setupOtpListeners() {
        enterOtpView.apply {
            // Ending running transitions first keeps a new go() from overlapping a half-finished
            // one; with isFeedback set, the form's feedback entry is hidden and it takes focus.
            setOnBackClickListener { isFeedback ->
                TransitionManager.endTransitions(containerView)
                TransitionManager.go(scene1, transition2To1)
                currentScene = scene1
                if (isFeedback) {
                    signUpView.setFeedbackVisible(false)
                    signUpView.requestFocus()
                }
            }
            // Submits once the last digit is typed, pairing the number from the form with the
            // entered code; the callback hides the code view.
            setOnInputLastDigitListener {
                presenter.submitPhoneLogin(
                    signUpView.phoneNum,
                    enterOtpView.getOtpCode(),
                    false
                ) {
                    enterOtpView.visibility = View.GONE
                }
            }
            setOnSendVoiceCodeListener {
                // Resend and voice-code requests act only when the presenter already holds a
                // number; if it is null, nothing happens.
                presenter.phoneNum?.let {
                    presenter.sendVoiceCode(
                        it,
                        24
                    )
                }
            }
            setResendClickListener {
                presenter.phoneNum?.let {
                    presenter.sendCode(
                        it,
                        24
                    )
                }
            }
            setOnFeedbackClickListener {
                presenter.start()
            }
        }
    }

    private fun setupSignUpListeners() {
        // A null or empty guideTitle keeps the half-screen's default title.
        if (!guideTitle.isNullOrEmpty()) {
            signUpHalfScreen.setGuideTitle(guideTitle)
        }
        signUpHalfScreen.apply {
            setOnSignUpWithPhoneClickListener {
                TransitionManager.endTransitions(containerView)
                TransitionManager.go(scene1, transition0To1)
                currentScene = scene1
            }
            setOnFeedbackClickListener {
                presenter.start()
            }
        }
        signUpView.apply {
            layoutStyle = this@BuzzSignInHintViewV1.layoutStyle
            // Clears presenter state before each attempt, then takes the GSMA-first path or goes
            // straight to sending a code.
            setOnSignUpClickListener {
                presenter.clear()
                onSignUpPreGSMA()
            }

            setOnFeedbackClickListener {
                presenter.start()
            }
        }
    }

    /**
     * Only when the presenter reports a phone submission is GSMA tried. Success goes to
     * handleGsmaResult, error 1011 with a non-empty continue key goes to authorization, and every
     * other outcome falls back to the SMS code.
     */
    private fun onSignUpPreGSMA() {
        if (presenter.isSubmittingPhone()) {
            showActivityLoading()

            // Coroutine is tied to the context's job; each branch that ends the attempt dismisses
            // the loading it shows here.
            CoroutineScope(contextJob(context)).launch {
                val result = presenter.sendGSMALoginOnly(signUpView.phoneNum)

                if (result.success) {
                    handleGsmaResult(result, false)
                } else if (result.errorCode == 1011) {
                    if (!TextUtils.isEmpty(result.gsmaLoginResponse?.continueKey)) {
                        authorizeGsma(result)
                    } else {
                        dismissAndSendCode()
                    }
                } else {
                    dismissAndSendCode()
                }
            }
        } else {
            requestSendCode()
        }
    }

    /**
     * A successful response without an entity still falls back to sending a code; fromNetwork
     * tells the presenter whether the result came from the continue step.
     */
    private fun handleGsmaResult(resp: GsmaResp, fromNetwork: Boolean) {
        val entity = resp.entity
        if (entity != null) {
            dismissActivityLoading()
            presenter.handleGsmaLoginSuccess(entity, fromNetwork)
        } else {
            dismissAndSendCode()
        }
    }

    private fun dismissAndSendCode() {
        dismissActivityLoading()
        requestSendCode()
    }

    private fun authorizeGsma(resp: GsmaResp) {
        dismissActivityLoading()
        // When the age-gate service is missing, this is false and the continue request runs at
        // once.
        val supportCheckUser =
            ServiceManager.getServiceOrNull(IAgeGateService::class.java)?.isAuthorized() ?: false

        if (supportCheckUser) {
            // The first callback abandons GSMA and sends a code; the second stores the returned
            // token on the presenter and then continues the GSMA login.
            ServiceManager.getServiceOrNull(IAgeGateService::class.java)?.authorize(EventParamHelper(
                IAgeGateService::class.java.name).apply {
                putParam("login_from", presenter.loginFrom)
                putParam("login_type", "phone")
            }, { requestSendCode() }, {
                presenter.pendingToken = it
                doGSMALoginContinue(resp)
            }, style)
        } else {
            doGSMALoginContinue(resp)
        }
    }

    /**
     * Loading was dismissed before authorization, so it is shown again for the continue request; a
     * failed result falls back to sending a code.
     */
    private fun doGSMALoginContinue(resp: GsmaResp) {
        showActivityLoading()
        CoroutineScope(contextJob(context)).launch {
            val result = presenter.sendGSMALoginContinue(resp.gsmaLoginResponse?.continueKey)
            if (result.success) {
                handleGsmaResult(result, true)
            } else {
                dismissAndSendCode()
            }
        }
    }

    private fun showActivityLoading() {
        // Only one wrapper layer is removed; loading shows only when the context directly wraps a
        // FragmentActivity, and otherwise this call does nothing.
        val baseContext = (context as? ContextWrapper)?.baseContext
        if (baseContext is FragmentActivity) {
            baseContext.showLoading()
        }
    }

    private fun dismissActivityLoading() {
        val baseContext = (context as? ContextWrapper)?.baseContext
        if (baseContext is FragmentActivity) {
            baseContext.dismissLoading()
        }
    }

    private fun requestSendCode() {
        // Switches to the code screen and clears old input. Only when the presenter holds a number
        // does it hide all feedback entries, show that number and reveal the code view.
        val action = {
            TransitionManager.endTransitions(containerView)
            TransitionManager.go(scene2, transition1To2)
            currentScene = scene2
            enterOtpView.clearInput()
            presenter.phoneNum?.let {
                finishWithResult(false)
                enterOtpView.setPhoneNum(it)
                enterOtpView.showOtpView()
            }
        }

        // When the form's number equals the presenter's, no new send request is made: the code
        // screen opens, or a network-error toast shows while offline.
        if (presenter.phoneNum == signUpView.phoneNum) {
            if (NetworkUtils.isNetworkAvailable(context).not()) {
                ToastUtils.show(
                    context.getString(R.string.buzz_login_network_error),
                    Toast.LENGTH_LONG
                )
            } else {
                action.invoke()
            }
        } else {
            // For a different number a code is requested, and the screen switches only when the
            // SendCodeView's onCountdownEnd callback fires; the tick and loading callbacks do
            // nothing.
            presenter.sendCode(signUpView.phoneNum,
                24,
                object :
                    SendCodeView {
                    override fun onCountdownTick(time: Int) {
                    }

                    override fun showLoading() {
                    }

                    override fun onCountdownEnd() {
                        action.invoke()
                    }
                }
            )
        }
    }


    /**
     * Returns true only when it consumed the back press by returning from the code screen to the
     * form; false lets the caller handle back itself.
     */
    fun handleBack(): Boolean {
        return if (currentScene == scene2) {
            TransitionManager.endTransitions(containerView)
            TransitionManager.go(scene1, transition2To1)
            signUpView.setFeedbackVisible(false)
            signUpHalfScreen.setFeedbackVisible(false)
            currentScene = scene1
            true
        } else {
            false
        }
    }

    /**
     * Order matters: the container must exist before scenes are built, and scenes before listeners
     * that switch between them.
     */
    init {
        createContainer()
        setupScenes()
        setupSignUpListeners()
        setupOtpListeners()
    }

    override fun resetLoginState() {
        enterOtpView.resetInput()
    }

    /** The code can be asked for again. */
    override fun onCountdownFinished() {
        updateSendCodeStatus(2)
    }

    override fun dismiss() {
        dismissFunc?.invoke()
    }

    /**
     * Applies the same feedback visibility to all three views at once.
     */
    override fun finishWithResult(result: Boolean) {
        enterOtpView.setFeedbackVisible(result)
        signUpView.setFeedbackVisible(result)
        signUpHalfScreen.setFeedbackVisible(result)
    }

    override fun getCtx(): Context {
        return context
    }

    override fun setCaptcha(text: String?) {
        enterOtpView.setCaptcha(text)
    }

    override fun setErrorCode(code: Int) {
        // Only these three codes produce the toast, and only while the code screen is shown; all
        // other codes are ignored.
        if (code == -15 || code == -14 || code == 1206) {
            if (currentScene === scene2) {
                ToastUtils.show(
                    context.getString(R.string.buzz_login_send_code_quick),
                    Toast.LENGTH_LONG
                )
            }
        }
    }

    override fun setErrorMsg(resId: Int) {
        enterOtpView.setErrorMsg(resId)
    }

    override fun setErrorMsg(msg: String?) {
        enterOtpView.setErrorMsg(msg)
    }

    override fun setShowLoading(isShowing: Boolean) {
    }

    /**
     * Hands the presenter to the three child views only; the presenter field used by this class's
     * listeners is assigned separately.
     */
    fun bindPresenter(presenter: LoginContract.LoginPresenter) {
        signUpHalfScreen.bindPresenter(presenter)
        signUpView.setPresenter(presenter)
        enterOtpView.bindRegisterInfo(presenter)
    }

    /**
     * The same callback goes to both sign-up views, and dismiss() also runs it.
     */
    fun setDismissListener(function: () -> Unit) {
        dismissFunc = function
        signUpView.setOnDismissListener(function)
        signUpHalfScreen.setOnDismissListener(function)
    }

    private fun setSendCodeEnabled(enable: Boolean) {
        enterOtpView.setEnableSendCode(enable)
    }

    private fun updateSendCodeText(text: String) {
        enterOtpView.setSendCodeText(text)
    }

    override fun updateSendCodeStatus(newStatus: Int, waitTime: Int) {
        // 0 shows the send label enabled, 1 shows the countdown with waitTime and disables the
        // button, 2 shows the resend label enabled, and 3 marks the digits selected; other values
        // change nothing.
        when (newStatus) {
            0 -> {
                val btnStr =
                    context.getString(R.string.buzz_account_login_send_code_btn)
                updateSendCodeText(btnStr)
                setSendCodeEnabled(true)
            }

            1 -> {
                val btnStr = context.getString(R.string.account_verify_resend_count_down, waitTime)
                updateSendCodeText(btnStr)
                setSendCodeEnabled(false)
            }

            2 -> {
                val btnStr = context.getString(R.string.buzz_account_resend_btn)
                updateSendCodeText(btnStr)
                setSendCodeEnabled(true)
            }
            3 -> {
                enterOtpView.setDigitsSelected(true)
            }
        }
    }

    /**
     * Hides the view with this id in each of the three screens; a screen without that view is
     * skipped through the nullable cast.
     */
    fun hideTiktokLogin() {
        (enterOtpView.findViewById<View>(R.id.account_login_tiktok) as SSImageView?)?.visibility = View.GONE
        (signUpView.findCachedView(R.id.account_login_tiktok) as SSImageView?)?.visibility = View.GONE
        (signUpHalfScreen.findViewById<View>(R.id.account_login_tiktok) as SSImageView?)?.visibility =
            View.GONE
    }

}
