/*
 * A ConstraintLayout that inflates the OTP layout and acts as the presenter's LoginView for the
 * bind-mobile screen. The title bar's right text serves as the Done button. It starts disabled,
 * and a TextWatcher on the code field enables it only at exactly four characters. The presenter
 * calls updateSendCodeStatus to set the resend button's label and enabled state, and setErrorMsg
 * to set or clear the text under the field. Several LoginView callbacks here have empty bodies.
 * The hosting activity attaches the Done and resend actions through the two setter methods and
 * reads the entered code through code.
 */
package com.ss.android.buzz.account.view.bindmobileotp

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.login.common.PhoneNum
import com.ss.android.buzz.login.register.LoginContract
import com.ss.android.buzz.view.TitleBarView
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.setDebounceOnClickListener
import com.ss.android.uilib.toast.ToastUtils

class BuzzBindMobileOtpView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), LoginContract.LoginView<LoginContract.LoginPresenter> {
    /**
     * Filling the field lets the watcher set Done's enabled state; the programmatic click then
     * runs the activity's Done action without a tap.
     */
    override fun setCaptcha(captcha: String?) {
        findViewById<EditText>(R.id.otp)!!.setText(captcha)
        findViewById<TitleBarView>(R.id.title_bar_layout).rightText.performClick()
    }

    // status 0: not sent yet, 1: counting down, 2: countdown over
    override fun updateSendCodeStatus(status: Int, remainSeconds: Int) {
        when (status) {
            0 -> {
                setSendCodeText(context.getString(R.string.buzz_account_login_send_code_btn))
                setEnableSendCode(true)
            }
            1 -> {
                // For example, 7 seconds shows "07s" and 45 shows "45s"; the button stays disabled
                // while counting down.
                setSendCodeText("${String.format("%02d", remainSeconds)}s")
                setEnableSendCode(false)
            }
            2 -> {
                setSendCodeText(context.getString(R.string.buzz_account_resend_btn))
                setEnableSendCode(true)
            }
        }
    }

    /**
     * Only 1206 shows a long toast; all other codes are ignored here.
     */
    override fun setErrorCode(code: Int) {
        when (code) {
            1206 -> {
                ToastUtils.showTextToast(context.getString(R.string.buzz_login_send_code_quick), Toast.LENGTH_LONG)
            }
        }
    }

    override fun getCtx(): Context {
        return context
    }

    private fun setSendCodeText(text: String) {
        findViewById<TextView>(R.id.resend)!!.text = text
    }

    private fun setEnableSendCode(enable: Boolean) {
        findViewById<TextView>(R.id.resend)!!.isEnabled = enable
    }

    /**
     * Takes a string resource id; the String overload below takes raw text, and passing null
     * clears the message.
     */
    override fun setErrorMsg(errorMsgResId: Int) {
        findViewById<TextView>(R.id.otp_status)!!.setText(errorMsgResId)
    }

    override fun setErrorMsg(errorMsg: String?) {
        findViewById<TextView>(R.id.otp_status)!!.text = errorMsg
    }

    var type = 8

    /**
     * Each assignment rewrites the description, formatting the PhoneNum through its toString.
     */
    var phoneNum: PhoneNum? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.description)!!.text =
                context.getString(R.string.buzz_account_bind_mobile_otp_description, "$field")
        }

    var showTikTok = true

    lateinit var eventParamHelper: EventParamHelper
    /**
     * Set by the activity right after loginPresenter.bindView(this).
     */
    lateinit var presenter: LoginContract.LoginPresenter

    init {
        // Inflates into this layout, so it must run before any findViewById below.
        LayoutInflater.from(context).inflate(R.layout.buzz_bind_mobile_otp_view, this)
        setBackgroundResource(R.color.c13)
        setupTitleBar()

        findViewById<EditText>(R.id.otp)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only a length of exactly 4 enables Done, so 3 or 5 characters disable it; a null
                // Editable also disables it.
                findViewById<TitleBarView>(R.id.title_bar_layout).rightText.isEnabled =
                    s?.length == 4
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun setShowLoading(show: Boolean) {
    }

    override fun dismiss() {
    }

    override fun resetLoginState() {
    }

    fun setOnDismissListener(typeCallBack: (() -> Unit)) {
    }

    /**
     * Always reports false; this view has no loading state.
     */
    fun getShowLoading(): Boolean {
        return false
    }

    override fun onCountdownFinished() {
    }

    override fun finishWithResult(success: Boolean) {
    }

    /**
     * Done starts disabled and relies on the OTP watcher to enable it.
     */
    private fun setupTitleBar() {
        findViewById<TitleBarView>(R.id.title_bar_layout)
            .setTitleText(context.getString(R.string.buzz_account_bind_mobile_title))
        findViewById<TitleBarView>(R.id.title_bar_layout)
            .rightText.text = context.getString(R.string.buzz_account_login_done)
        findViewById<TitleBarView>(R.id.title_bar_layout).rightText.visibility = View.VISIBLE
        findViewById<TitleBarView>(R.id.title_bar_layout).rightText
            .setTextColor(context.resources.getColorStateList(R.color.buzz_title_bar_right_text_color))
        findViewById<TitleBarView>(R.id.title_bar_layout).rightText
            .isEnabled = false
        findViewById<TitleBarView>(R.id.title_bar_layout).rightText
            .textSize = 16f
    }

    /**
     * Exposed as a plain View so the activity can find the back button inside it.
     */
    val titleBar: View
        get() = findViewById<View>(R.id.title_bar_layout)

    /**
     * 设置点击完成的操作
     */
    fun setOnDoneClickListener(clickAction: () -> Unit) {
        findViewById<TitleBarView>(R.id.title_bar_layout)!!.setOnRightTextClickListener {
            clickAction.invoke()
        }
    }

    /**
     * 设置点击重新发送验证码的操作
     */
    fun setResendClickListener(clickAction: () -> Unit) {
        // Debounced, so rapid repeated taps do not each trigger a resend.
        findViewById<TextView>(R.id.resend)!!.setDebounceOnClickListener {
            clickAction.invoke()
        }
    }

    /**
     * Read fresh from the field on each access, with no trimming.
     */
    val code: String
        get() = findViewById<EditText>(R.id.otp)!!.text.toString()
}
