/*
 * Supplies the layout and widgets for a one-time-code entry screen on top of BaseEnterOTPView,
 * which calls these overrides. getResourceId hands back the layout, the send button's label is set
 * from outside, and the third-party sign-in row is wired to the login presenter. initOtpFields
 * turns the tail of a voice-code prompt into a tappable link. Tapping it opens a confirmation
 * dialog, and sendVoiceCodeAction runs only when the user confirms that dialog.
 */
package com.ss.android.application.social.view.v1

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ss.android.application.social.view.BaseEnterOTPView
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.login.register.LoginContract
import kotlinx.android.synthetic.main.buzz_enter_otp_view.view.*

class BuzzEnterOTPView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseEnterOTPView(context, attrs, defStyleAttr) {

    override fun getResourceId(): Int {
        return R.layout.buzz_enter_otp_view
    }

    override fun bindRegisterInfo(presenter: LoginContract.LoginPresenter) {
        layout_other_sign.bindPresenter(presenter)
    }

    override fun setSendCodeText(text: String?) {
        send_btn.text = text
    }

    override fun initOtpFields() {
        // getText is used rather than getString so that any styling in the string resource is kept
        // before more spans are added.
        val voiceCodeText = resources.getText(R.string.buzz_voice_tv_send_code)
        val sb = SpannableStringBuilder(voiceCodeText)
        val buzzVoiceSpan = ForegroundColorSpan(resources.getColor(R.color.c7))

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Tapping the link does not send a code by itself; the user must confirm in this
                // dialog first.
                AlertDialog.Builder(context).setTitle(R.string.buzz_voice_dailog_title)
                    .setMessage(R.string.buzz_voice_dailog_content)
                    .setPositiveButton(R.string.buzz_voice_dailog_btn_ok,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                                // sendVoiceCodeAction is nullable, so when it is unset, confirming
                                // only closes the dialog.
                                sendVoiceCodeAction?.invoke()
                            }
                        }).create().show()
            }

            override fun updateDrawState(ds: TextPaint) {
                // Removes the default link underline; the link colour comes from the separate
                // ForegroundColorSpan.
                ds.isUnderlineText = false
            }
        }

        // Both spans cover the same range, from the index getQuestionMarkIndex returns to the end
        // of the text, so the tappable part and the coloured part always match;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        sb.setSpan(
            clickableSpan,
            getQuestionMarkIndex(voiceCodeText.toString()),
            voiceCodeText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sb.setSpan(
            buzzVoiceSpan,
            getQuestionMarkIndex(voiceCodeText.toString()),
            voiceCodeText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        voice_code_text.text = sb
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        voice_code_text.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the press flash over the link.
        voice_code_text.highlightColor = Color.TRANSPARENT
    }

    companion object
}
