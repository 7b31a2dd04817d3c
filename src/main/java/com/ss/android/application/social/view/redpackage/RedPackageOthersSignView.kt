/*
 * Shows a row of social sign-in icons that inflates its own layout. Once it has a login presenter,
 * it reports which provider was tapped by passing a fixed provider string to setCaptchaCode. Taps
 * do nothing until bindPresenter has been called, because the four setters it uses are what attach
 * a debounced click handler to each icon.
 */
package com.ss.android.application.social.view.redpackage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.login.register.LoginContract
import com.ss.android.iconfont.IconFontImageView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.setDebounceOnClickListener

class RedPackageOthersSignView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    init {
        View.inflate(context, R.layout.buzz_others_sign_view_red_package, this)
    }

    /**
     * Each provider maps to its lowercase name; for example, a Google tap calls
     * setCaptchaCode("google").
     */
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

    fun setOnFbClickListener(action: (View) -> Unit) {
        (findViewById(R.id.account_login_fb) as IconFontImageView).setDebounceOnClickListener(500, action)
    }

    fun setOnGoogleClickListener(action: (View) -> Unit) {
        findViewById<IconFontImageView>(R.id.account_login_google).setDebounceOnClickListener(500, action)
    }

    fun setOnTwitterClickListener(action: (View) -> Unit) {
        findViewById<IconFontImageView>(R.id.account_login_twitter).setDebounceOnClickListener(500, action)
    }

    /**
     * Unlike the other three setters, which pass 500, this one relies on the debounce helper's
     * default interval.
     */
    fun setOnTikTokClickListener(action: (View) -> Unit) {
        findViewById<SSImageView>(R.id.account_login_tiktok).apply{
            setDebounceOnClickListener(action)
        }
    }
}
