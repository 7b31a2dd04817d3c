/*
 * Abstract entry view for a four-digit one-time code. A subclass supplies the layout id and
 * initOtpFields. The constructor finds four SsEditText boxes and gives each a watcher that keeps
 * one character and moves focus forward, plus a delete callback that moves it back. currentIndex
 * is shared by moveFocus, clearInput, resetInput and setCaptcha; when it passes the last box, the
 * last-digit callback fires. showOtpView starts a delayed main-thread job that reveals the
 * voice-code and feedback links.
 */
package com.ss.android.application.social.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.login.common.PhoneNum
import com.ss.android.buzz.login.register.LoginContract
import com.ss.android.buzz.view.SsEditText
import com.ss.android.iconfont.IconFontImageView
import com.ss.android.iconfont.IconFontTextView
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.base.setDebounceOnClickListener
import com.ss.android.utils.showKeyboard

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseEnterOTPView : ConstraintLayout {

    companion object

    /**
     * The boxes are kept in reading order, and getOtpCode and currentIndex both rely on that
     * order.
     */
    private var otpViews: List<SsEditText>

    /**
     * Index of the box being typed into, from 0 to otpViews.size. It reaches 4 after the fourth
     * box fills, and that box then keeps its focus.
     */
    private var currentIndex = 0

    var sendVoiceCodeAction: (() -> Unit)? = null

    private var onInputLastDigitAction: (() -> Unit)? = null

    private var enterOtpJob: Job? = null

    /**
     * getResourceId and initOtpFields run inside this constructor, before any subclass property
     * initializers have run.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, getResourceId(), this)
        isFocusable = true
        otpViews = listOf<SsEditText>(findViewById(R.id.otp_1), findViewById(R.id.otp_2), findViewById(R.id.otp_3), findViewById(R.id.otp_4))
        otpViews.forEach { digit ->
            digit.addTextChangedListener(
                object : TextWatcher {
                    // 每格只保留一个字符，记录需要删掉的旧字符位置
                    private var deletePosition = 0
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        // This marks the old character next to the new one. With "5" in the box
                        // and the cursor after it, typing "7" gives start 1, so index 0 ("5") is
                        // deleted; with the cursor before it, start 0 deletes index 1.
                        deletePosition = 1 - start
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(s: Editable?) {
                        s?.run {
                            if (length > 1) {
                                delete(deletePosition, deletePosition + 1)
                            }
                            // Only a single-character box moves focus forward; a box emptied by
                            // deletion does not.
                            if (length == 1) {
                                moveFocus(true)
                            }
                        }
                    }
                }
            )
            digit.onDeleteAction = object : () -> Unit {
                override fun invoke() {
                    moveFocus(false)
                }
            }
        }

        initOtpFields()
    }

    fun getOtpCode(): String {
        // The result is shorter than four characters while any box is empty.
        return otpViews.joinToString(separator = "") { it.text.toString() }
    }

    /**
     * Returns the position just after the first "?", or 20 when there is none; for "Resend?" this
     * gives 7.
     */
    fun getQuestionMarkIndex(text: String): Int {
        var index = text.indexOf("?")
        if (index > -1) {
            index += 1
        } else {
            index = 20
        }
        return index
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.keyCode == KeyEvent.KEYCODE_DEL) {
            // Only ACTION_UP of delete is consumed to step back; ACTION_DOWN still reaches the
            // focused box.
            if (event.action == KeyEvent.ACTION_UP) {
                moveFocus(false)
                return true
            }

        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Forward from index 1 unfocuses box 1 and focuses box 2. Back from index 2 unfocuses box 2,
     * clears box 1 and focuses it. Back from index 4 skips the unfocus step and clears box 3; back
     * at index 0 does nothing. Every call ends by deselecting all boxes.
     */
    private fun moveFocus(next: Boolean) {
        if (next && currentIndex < otpViews.size) {
            if (currentIndex >= 0 && currentIndex != otpViews.size - 1) {
                setDigitFocus(otpViews[currentIndex], false)
            }
            currentIndex++
            if (currentIndex >= otpViews.size) {
                onInputLastDigitAction?.invoke()
            } else {
                setDigitFocus(otpViews[currentIndex], true)
            }
        } else if (!next) {
            if (currentIndex >= 0) {
                if (currentIndex < otpViews.size && currentIndex != 0) {
                    setDigitFocus(otpViews[currentIndex], false)
                }
                // Clearing the text fires the watcher with an empty box, so it does not move focus
                // forward again.
                if (currentIndex > 0) {
                    currentIndex--
                    otpViews[currentIndex].setText(null)
                    setDigitFocus(otpViews[currentIndex], true)
                }
            }
        }
        setDigitsSelected(false)
    }

    /**
     * Unlike resetInput, this also hides the feedback link and clears the error message.
     */
    fun clearInput() {
        otpViews.forEachIndexed { index, otp ->
            otp.setText(null)
            // Only the first box stays focusable; the others lose touch focus and their cursor.
            setDigitFocus(otp, index == 0)
        }
        currentIndex = 0
        setDigitsSelected(false)
        setFeedbackVisible(false)
        setErrorMsg(null)
    }

    /**
     * Passing false only disables touch focus and the cursor; it does not clear focus that the
     * view already holds.
     */
    private fun setDigitFocus(view: EditText, focusable: Boolean) {
        view.isFocusableInTouchMode = focusable
        view.isCursorVisible = focusable
        if (focusable) {
            view.requestFocus()
            view.showKeyboard()
        }
    }

    fun setErrorMsg(msg: String?) {
        findViewById<TextView>(R.id.error_msg).text = msg
    }

    fun setOnBackClickListener(action: (hadInputCode: Boolean) -> Unit) {
        findViewById<IconFontImageView>(R.id.back_btn).setDebounceOnClickListener {
            // The back action is always passed false, whatever has been typed.
            action(false)
        }
    }

    fun setResendClickListener(action: () -> Unit) {
        findViewById<TextView>(R.id.send_btn).setDebounceOnClickListener {
            action()
        }
    }

    fun setOnSendVoiceCodeListener(action: () -> Unit) {
        sendVoiceCodeAction = action
    }

    fun setOnInputLastDigitListener(action: () -> Unit) {
        onInputLastDigitAction = action
    }

    fun setOnFeedbackClickListener(action: () -> Unit) {
        findViewById<TextView>(R.id.feedback_text).setOnClickListener {
            action()
        }
    }

    /**
     * Any value that is not exactly four characters only clears the boxes. For "1234", each
     * setText fires the watcher, which advances currentIndex from 0 to 4, so the last-digit
     * callback runs as if the code had been typed.
     */
    fun setCaptcha(captcha: String?) {
        if (captcha.isNullOrEmpty() || captcha.length != 4) {
            clearInput()
        } else {
            clearInput()
            captcha.forEachIndexed { index, c ->
                otpViews[index].setText(c.toString())
            }
        }
    }

    fun setEnableSendCode(enable: Boolean) {
        findViewById<TextView>(R.id.send_btn).isEnabled = enable
    }

    abstract fun getResourceId(): Int

    abstract fun initOtpFields()

    fun setPhoneNum(phoneNum: PhoneNum) {
        findViewById<IconFontTextView>(R.id.enter_otp_hint).text = context.getString(R.string.buzz_account_enter_otp_hint, phoneNum.toString())
    }

    abstract fun bindRegisterInfo(presenter: LoginContract.LoginPresenter)

    fun resetInput() {
        otpViews.forEachIndexed { index, otp ->
            otp.setText(null)
            setDigitFocus(otp, index == 0)
        }
        currentIndex = 0
        setDigitsSelected(false)
    }

    fun setErrorMsg(resId: Int) {
        findViewById<TextView>(R.id.error_msg).setText(resId)
    }

    fun setDigitsSelected(isSelected: Boolean) {
        otpViews.forEach { it.isSelected = isSelected }
    }

    fun setFeedbackVisible(isVisible: Boolean) {
        findViewById<TextView>(R.id.feedback_text).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun showOtpView() {
        // In debug builds the session id is shown so it can be copied.
        if (AppConstants.DEBUG) {
            findViewById<TextView>(R.id.debug_did).apply {
                visibility = View.VISIBLE
                text = "Please copy it to us:" +
                    ServiceManager.getService(AppStateManager::class.java).getSessionId().orEmpty()
            }
        }
        // Cancelling the previous job makes each call restart the delay instead of adding another
        // timer.
        enterOtpJob?.cancel()
        enterOtpJob = GlobalScope.launch(contextJob(context) + ThreadPools.getFastMainDispatcher()) {
            // After 15 seconds the voice-code link and the feedback link appear.
            delay(15000)
            (findViewById<TextView>(R.id.voice_code_text))?.apply {
                visibility = View.VISIBLE
            }
            setFeedbackVisible(true)
        }
    }

    abstract fun setSendCodeText(text: String?)
}
