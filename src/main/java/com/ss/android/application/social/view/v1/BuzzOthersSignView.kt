/*
 * Row of third-party sign-in buttons that inflates its own layout. Once bindPresenter is called,
 * it forwards each button tap to the login presenter. Each button passes its own fixed provider
 * name to setCaptchaCode, and until bindPresenter runs this class attaches no click handlers.
 */
package com.ss.android.application.social.view.v1

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.login.register.LoginContract
import com.ss.android.uilib.base.setDebounceOnClickListener
import kotlinx.android.synthetic.main.buzz_others_sign_view.view.*

class BuzzOthersSignView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflates directly into this ConstraintLayout, so the buttons become its children and the
        // synthetic accessors below resolve against it.
        inflate(context, R.layout.buzz_others_sign_view, this)
    }

    // Calling this again replaces the earlier listeners, so taps go to the latest presenter.
    fun bindPresenter(presenter: LoginContract.LoginPresenter) {
        setOnFbClickListener {
            presenter.setCaptchaCode("facebook")
        }
        setOnGoogleClickListener {
            presenter.setCaptchaCode("google")
        }
        setOnTwitterClickListener {
            presenter.setCaptchaCode("twitter")
        }
        setOnTikTokClickListener {
            presenter.setCaptchaCode("tiktok")
        }
    }

    private fun setOnFbClickListener(action: (View) -> Unit) {
        // 500 is passed to setDebounceOnClickListener as the interval argument for this button.
        account_login_fb.setDebounceOnClickListener(500, action)
    }

    private fun setOnGoogleClickListener(action: (View) -> Unit) {
        account_login_google.setDebounceOnClickListener(500, action)
    }

    private fun setOnTwitterClickListener(action: (View) -> Unit) {
        account_login_twitter.setDebounceOnClickListener(500, action)
    }

    private fun setOnTikTokClickListener(action: (View) -> Unit) {
        // Unlike the other three buttons, this one is given no interval argument.
        account_login_tiktok.setDebounceOnClickListener(action)
    }
}
