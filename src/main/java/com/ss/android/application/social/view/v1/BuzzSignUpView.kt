/*
 * Phone sign-up view that gives BaseSignUpView its layout and connects the third-party sign-in row
 * to the presenter. It also restyles the sign-in button each time the phone text changes.
 */
package com.ss.android.application.social.view.v1

import android.content.Context
import android.util.AttributeSet
import com.ss.android.application.social.view.BaseSignUpView
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.account.PhoneValidator
import com.ss.android.buzz.login.register.LoginContract
import kotlinx.android.synthetic.main.buzz_sign_up_view.view.*

class BuzzSignUpView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseSignUpView(context, attrs, defStyleAttr) {

    override fun getResourceId(): Int {
        return R.layout.buzz_sign_up_view
    }

    override fun setPresenter(presenter: LoginContract.LoginPresenter) {
        layout_other_sign.bindPresenter(presenter)
    }

    override fun onPhoneTextChanged(phone: String?) {
        // Both checks must pass: the number has to match getPattern() and also be valid for the
        // current countryCode. For example, a number that matches the pattern but fails
        // isValidPhone still gets the disabled background. Only the background changes here; the
        // button's click state is not touched.
        if (PhoneValidator.matchesPattern(phone, getPattern())
            && PhoneValidator.isValidPhone(phone, countryCode)
        ) {
            account_login_sign_in_button.setBackgroundResource(R.drawable.buzz_login_sign_up_bg_enable)
        } else {
            account_login_sign_in_button.setBackgroundResource(R.drawable.buzz_login_sign_up_bg_disenable)
        }
    }
}
