/*
 * Adapts the shared enter-OTP screen to the red package flow. It supplies its own layout, retitles
 * the prompt and gives the send button a faint, offset shadow outline. It also builds the
 * voice-code line as styled text whose tail opens a confirmation dialog. initOtpFields and
 * bindRegisterInfo fill in the hooks the base class calls, and the latter hands the login
 * presenter to the embedded social sign-in row.
 */
package com.ss.android.application.social.view.redpackage

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ss.android.application.social.view.BaseEnterOTPView
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.buzz.login.register.LoginContract

class RedPackageEnterOTPView : BaseEnterOTPView {

    companion object  {
        /**
         * Integer division by 3 turns this into 4. The outline therefore reaches 4 px past each
         * side, starts 4 px below the top and ends 12 px below the bottom.
         */
        private const val PX_12 = 12
    }

    constructor(context: Context, attrs:AttributeSet? = null, defStyle: Int = 0)
            : super(context, attrs, defStyle)

    override fun getResourceId(): Int = R.layout.buzz_enter_otp_red_package_view

    /**
     * This block runs after the super constructor returns, so every id looked up here must already
     * be in the view tree. If one is missing, findViewById yields null and the assignment throws.
     */
    init {
        findViewById<TextView>(R.id.enter_otp).text =
                resources.getString(R.string.buzz_account_login_enter_otp_get_money)

        // ViewOutlineProvider exists only from API 21, so older devices keep the default outline.
        // For a 300x48 button the rect is (-4, 4, 304, 60) with a 38 dp corner radius. An alpha of
        // 0.2 keeps the cast shadow faint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<Button>(R.id.send_btn).outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(
                            -PX_12 / 3, PX_12 / 3, view.width + PX_12 / 3,
                            view.height + PX_12,
                            ViewUtils.dpToPx(context, 38F))
                    outline.alpha = 0.2F
                }
            }
        }
        findViewById<TextView>(R.id.feedback_text).apply {
            // Assigning the flags replaces any the paint already had, leaving underline as the
            // only flag set.
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
        }
    }

    override fun setSendCodeText(text: String?) {
        findViewById<Button>(R.id.send_btn).apply {
            // Reinstalls the same outline as the init block before the new text is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setRoundRect(
                                -PX_12 / 3, PX_12 / 3, view.width + PX_12 / 3,
                                view.height + PX_12,
                                ViewUtils.dpToPx(context, 38F))
                        outline.alpha = 0.2F
                    }
                }
            }
            this.text = text
        }
    }

    override fun initOtpFields() {
        val voiceText = resources.getText(R.string.buzz_voice_tv_send_code)
        val spannable = SpannableStringBuilder(voiceText)

        // Despite its name, this colour is opaque white. The next span is white at alpha 179 of
        // 255, about 70 percent.
        val greenSpan = ForegroundColorSpan(Color.argb(255, 255, 255, 255))
        val greySpan = ForegroundColorSpan(Color.argb(179, 255, 255, 255))
        val underlineSpan = UnderlineSpan()
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Asks for confirmation before requesting a voice code. OK dismisses the dialog
                // and then runs sendVoiceCodeAction, which is skipped when it is null.
                AlertDialog.Builder(context)
                        .setTitle(R.string.buzz_voice_dailog_title)
                        .setMessage(R.string.buzz_voice_dailog_content)
                        .setPositiveButton(R.string.buzz_voice_dailog_btn_ok,
                                DialogInterface.OnClickListener { dialog, which ->
                                    dialog?.dismiss()
                                    sendVoiceCodeAction?.invoke()
                                })
                        .create()
                        .show()
            }
        }

        // The index from getQuestionMarkIndex splits the text. Everything before it is dimmed,
        // everything from it to the end is clickable and opaque, and the underline starts one
        // character after it.
        spannable.apply {
            setSpan(
                    clickableSpan,
                    getQuestionMarkIndex(voiceText.toString()),
                    voiceText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                    greenSpan,
                    getQuestionMarkIndex(voiceText.toString()),
                    voiceText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                    greySpan,
                    0,
                    getQuestionMarkIndex(voiceText.toString()),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                    underlineSpan,
                    getQuestionMarkIndex(voiceText.toString()) + 1,
                    voiceText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        findViewById<TextView>(R.id.voice_code_text).apply {
            text = spannable
            // LinkMovementMethod is what routes taps to the ClickableSpan. A highlight colour of 0
            // is transparent, so a tap leaves no background tint.
            movementMethod = LinkMovementMethod.getInstance()
            setHighlightColor(0)
        }
    }

    override fun bindRegisterInfo(presenter: LoginContract.LoginPresenter) {
        // Passes the presenter to the social sign-in row so that its icon taps report to it.
        findViewById<RedPackageOthersSignView>(R.id.layout_other_sign).bindPresenter(presenter)
    }

}
