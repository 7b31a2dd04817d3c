/*
 * Adapts the shared sign-up screen to the red package flow. It swaps in its own layout, retitles
 * the header and gives the sign-in button a faint, offset shadow outline. It also forwards the
 * login presenter to the social sign-in row and dims the button until the phone number passes both
 * checks.
 */
package com.ss.android.application.social.view.redpackage

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.graphics.Outline
import android.widget.Button
import android.widget.TextView
import com.ss.android.application.social.view.BaseSignUpView
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.buzz.account.PhoneValidator
import com.ss.android.buzz.login.register.LoginContract

class RedPackageSignUpView constructor(
        context: Context,
        attrs:AttributeSet? = null,
        defStyle: Int = 0
) : BaseSignUpView(context, attrs, defStyle) {

    init {
        findViewById<TextView>(R.id.sign_up_text).text =
                resources.getString(R.string.buzz_account_login_sign_up_btn_get_money)

        // The same API 21 gate applies as for the OTP button. The rect reaches 4 px past each side
        // and 12 px below the bottom, for example (-4, 4, 304, 60) for a 300x48 button.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<Button>(R.id.account_login_sign_in_button).outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(-4, 4, view.width + 4,
                            view.height + 12, ViewUtils.dpToPx(context, 38F))
                    outline.alpha = 0.2F
                }
            }
        }
    }

    override fun setPresenter(presenter: LoginContract.LoginPresenter) {
        findViewById<RedPackageOthersSignView>(R.id.layout_other_sign).bindPresenter(presenter)
    }

    override fun onPhoneTextChanged(phone: String?) {
        // Both checks must pass for full opacity, and the second is skipped when the pattern
        // fails. This method changes only the alpha, not the enabled state.
        if (PhoneValidator.matchesPattern(phone, getPattern()) && PhoneValidator.isValidPhone(phone, countryCode)) {
            findViewById<Button>(R.id.account_login_sign_in_button).alpha = 1F
        } else {
            findViewById<Button>(R.id.account_login_sign_in_button).alpha = 0.4F
        }
    }

    override fun getResourceId(): Int = R.layout.buzz_sign_up_view_red_package

}
