/*
 * Shows the sign-in prompt as a full-screen social dialog that acts as the login view, forwarding
 * each view callback to an inner sign-in view created in onCreate. createDialog must run before
 * onCreate, because it builds the presenter that onCreate hands to the sign-in view and then calls
 * prepare on. A companion-held reference keeps at most one dialog current: showing a new one
 * dismisses the previous one, and dismiss clears the reference and the presenter, restores the
 * screen orientation and removes the dialog from the layer path. Loading state is a delegated
 * property that shows or hides a progress fragment when it changes.
 */
package com.ss.android.buzz.account

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.bytedance.common.utility.Logger
import com.bytedance.i18n.business.framework.legacy.service.context.LegacyContextService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.util.slardar.alog.AlogLogger
import com.ss.android.application.social.SocialDialog
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.application.social.view.v1.BuzzSignInHintViewV1
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.login.register.BuzzLoginPresenter
import com.ss.android.buzz.login.register.LoginContract
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.helolayer.HeloLayerController
import com.ss.android.helolayer.layer.Named
import com.ss.android.uilib.dialog.LoadingDialogFragment
import com.ss.android.uilib.toast.ToastUtils
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class SignInHintDialog(context: Context, var eventParams: EventParamHelper, owner: String?,
                       title: String?, messageId: Int, positiveBtnId: Int,
                       positiveBtnTxt: String?, enterFrom: Int, showShare: Boolean,
                       type: Int,private val loginFrom: String?) :
        SocialDialog(context, eventParams, owner, title, messageId, positiveBtnId,
                positiveBtnTxt, enterFrom, showShare, type),
    LoginContract.LoginView<LoginContract.LoginPresenter>,
    Named {

    override fun getCtx(): Context {
        return context
    }

    /**
     * Read in onCreate; when false, the TikTok login option is hidden.
     */
    var quickLoginEnabled: Boolean = true

    /**
     * Like the other view callbacks, forwarding is skipped while signInView is null, that is,
     * before onCreate.
     */
    override fun finishWithResult(result: Boolean) {
        signInView?.finishWithResult(result)
    }

    override fun updateSendCodeStatus(status: Int, countdown: Int) {
        signInView?.updateSendCodeStatus(status, countdown)
    }

    override fun setCaptcha(encodedImg: String?) {
        signInView?.setCaptcha(encodedImg)
    }

    override fun setErrorMsg(msg: String?) {
        signInView?.setErrorMsg(msg)
    }

    override fun setErrorMsg(resId: Int) {
        signInView?.setErrorMsg(resId)
    }

    /**
     * Writes go through ShowLoadingProperty, so setting the same value twice does nothing.
     */
    private var loadingShown: Boolean by ShowLoadingProperty(false, this)

    override fun setShowLoading(show: Boolean) {
        loadingShown = show
    }

    override fun resetLoginState() {
        signInView?.resetLoginState()
    }

    init {
        // Attaches the dialog's context to the legacy context service as soon as the dialog is
        // constructed.
        ServiceManager.getService(LegacyContextService::class.java).attach(context)
    }

    override fun setErrorCode(errorCode: Int) {
        // Only error code 1206 gets a long toast with the send-code-quick message; every other
        // code is ignored here.
        if (errorCode == 1206) {
            val errorMsg = context.getString(R.string.buzz_login_send_code_quick)
            ToastUtils.show(errorMsg, Toast.LENGTH_LONG)
        }
    }

    override fun onCountdownFinished() {
        signInView?.onCountdownFinished()
    }

    override fun createDialog(activity: FragmentActivity?, eventParamHelper: EventParamHelper?, position: String?): SocialDialog {
        // Setup runs only with a non-null activity; without it the presenter stays uninitialized,
        // and onCreate, which reads it, cannot run.
        activity?.apply {
            // Quick login is turned off for the tiktok_sync position or when the enableTtLogin
            // setting is explicitly false; a null setting value leaves it on.
            if ("tiktok_sync" == position || BuzzSPModel.enableTtLogin.value == false) {
                quickLoginEnabled = false
            }
            presenter = BuzzLoginPresenter.create(this)
            presenter.eventParamHelper = eventParams
            presenter.eventParams = mutableMapOf()
            // A null position defaults the presenter's login_from to "quick_setup".
            presenter.loginFrom = position ?: "quick_setup"
            presenter.bindView(this@SignInHintDialog)
            // The same requestCode also picks the status bar color and is passed to the sign-in
            // view in onCreate.
            presenter.loginStyle = requestCode
        }
        return this
    }

    lateinit var presenter: LoginContract.LoginPresenter

    private var signInView: BuzzSignInHintViewV1? = null

    private var progressDialog: LoadingDialogFragment? = null

    /**
     * Reacts only to real changes: true creates the progress fragment once and shows it on the
     * host's activity, and false dismisses it while allowing state loss. The fragment is reused
     * across shows until dismiss clears it.
     */
    private class ShowLoadingProperty(initialValue: Boolean, private val host: SignInHintDialog) :
            ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (oldValue != newValue) {
                if (newValue) {
                    if (host.progressDialog == null) {
                        host.progressDialog = LoadingDialogFragment.newInstance()
                    }
                    host.progressDialog?.apply {
                        (this@ShowLoadingProperty.host.activity as FragmentActivity?)?.apply {
                            show(supportFragmentManager)
                        }
                    }
                } else {
                    host.progressDialog?.dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlogLogger.info(
            "BuzzLoginPresenter",
            "$this -> BuzzSignInHintDialog.onCreate()"
        )
        // Slides in and out from the bottom; only request code 2 gets a transparent status bar,
        // and only on Lollipop and newer.
        window?.apply {
            attributes.windowAnimations = R.style.BottomInOutAnim
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (requestCode == 2) {
                    statusBarColor = ContextCompat.getColor(this@SignInHintDialog.context, R.color.transparent)
                }
            }
        }
        Logger.d("AppBrand", "BuzzSignInHintDialog.onCreate " + Thread.currentThread())
        signInView = BuzzSignInHintViewV1(context, this.requestCode, loginFrom)
        signInView?.apply {
            // The sign-in view's dismiss request closes this dialog, which in turn clears the
            // presenter and restores the orientation.
            setDismissListener {
                this@SignInHintDialog.dismiss()
            }
        }
        signInView?.eventParamHelper = eventParams
        signInView?.presenter = presenter

        if (!quickLoginEnabled) {
            signInView?.hideTiktokLogin()
        }

        // Content is the sign-in view's container on a transparent window stretched to the full
        // screen.
        val content = signInView?.containerView
        setContentView(content)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
        presenter.prepare()
        presenter.sendShowLoginEvent()
        signInView?.bindPresenter(presenter)
    }

    override fun onBackPressed() {
        // The sign-in view gets the back key first; the dialog handles it only when the view
        // returns false or does not exist yet.
        if (!onBackPressedInner()) {
            super.onBackPressed()
        }
    }

    /**
     * Orientation the activity asked for before show locked it; dismiss restores it and clears
     * this.
     */
    private var savedOrientation: Int? = null

    fun onBackPressedInner(): Boolean {
        return signInView?.handleBack() ?: false
    }

    override fun show() {
        AlogLogger.info(
            "BuzzLoginPresenter",
            "$this -> BuzzSignInHintDialog.show() isShowing $isShowing"
        )

        // Any other dialog that is still current is dismissed first, so at most one sign-in dialog
        // is tracked.
        if (this != getCurrentInstance()) {
            dismissCurrent()
        }

        currentInstance = this

        HeloLayerController.addPath(this)

        AlogLogger.info(
            "BuzzLoginPresenter",
            "$this -> BuzzSignInHintDialog.show() did show"
        )
        super.show()
        activity?.apply {
            // Saves the activity's orientation, then locks it: portrait first, then no-sensor.
            savedOrientation = requestedOrientation
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        }
    }

    override fun dismiss() {
        AlogLogger.info(
            "BuzzLoginPresenter",
            "$this BuzzSignInHintDialog.dismiss()"
        )
        // Clears the shared reference unconditionally, without checking that this dialog is the
        // current one.
        currentInstance = null
        super.dismiss()
        presenter.clear()
        savedOrientation?.apply {
            activity?.requestedOrientation = this
            savedOrientation = null
        }
        // Dropping the loading fragment makes the next loading state create a new one.
        progressDialog = null
        HeloLayerController.removePath(this)
    }

    override val name: String
        get() = "SignInDialog"

    // Account refresh events are not handled by this dialog.
    override fun onAccountRefresh(bind: Boolean, resultCode: Int, platformAccountType: AccountInfo?) {}

    companion object {

        /**
         * Shared across all dialogs; set in show and cleared in dismiss.
         */
        private var currentInstance: SignInHintDialog? = null

        fun getCurrentInstance() = currentInstance

        /**
         * Dismisses whichever dialog is current; does nothing when none is.
         */
        fun dismissCurrent() {
            currentInstance?.dismiss()
        }
    }
}
