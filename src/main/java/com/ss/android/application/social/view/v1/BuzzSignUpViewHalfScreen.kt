/*
 * Half-screen sign-up panel that inflates its layout and exposes setters through which the host
 * attaches callbacks. The close button and the empty area both route to a single dismiss callback
 * stored by setOnDismissListener. The policy hint opens one of two fixed pages, and bindPresenter
 * forwards the presenter to the third-party row. View lookups use safe calls, so a layout without
 * a given widget skips that step instead of failing.
 */
package com.ss.android.application.social.view.v1

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.login.common.UrlSpanTextView
import com.ss.android.buzz.login.register.LoginContract
import com.ss.android.buzz.router.SchemaOpener
import com.ss.android.buzz.util.setOnDebounceClickListener
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.setDebounceOnClickListener
import kotlinx.android.synthetic.main.buzz_sign_up_view_half_screen.view.*

class BuzzSignUpViewHalfScreen(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Null until setOnDismissListener is called, so close taps before then do nothing.
    private var dismissListener: (() -> Unit)? = null

    init {
        // Setting the id on this container lets it be found by R.id.login_widgets_container.
        id = R.id.login_widgets_container
        inflate(context, R.layout.buzz_sign_up_view_half_screen, this)
        // These are FrameLayout params, so they take effect only under a FrameLayout parent; both
        // dimensions match the parent.
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        //弹框关闭按钮
        findViewById<SSImageView?>(R.id.back_btn)?.setDebounceOnClickListener {
            dismissListener?.invoke()
        }
        //弹框关闭空白区域
        findViewById<View?>(R.id.empty_view)?.setOnDebounceClickListener {
            dismissListener?.invoke()
        }
        //跳转至相应的url
        account_login_hint_tv?.setOnClickListener(object : UrlSpanTextView.OnUrlClickListener {
            override fun onUrlClick(url: String) {
                // Only the "tos" key opens the first page; every other key, including unexpected
                // ones, falls through to the privacy page.
                val policyUrl = when (url) {
                    "tos" -> "https://m.social.example/useragreement/1342"
                    else -> {
                        "https://m.social.example/privacy/1342"
                    }
                }
                SchemaOpener.instance.openUrl(context, policyUrl)
            }
        })
    }

    fun fadeInEmptyView() {
        // Fades the empty area from fully transparent to opaque over 300 ms.
        val anim = ObjectAnimator.ofFloat(empty_view, "alpha", 0f, 1f).apply {
            duration = 300L
        }
        anim.start()
    }

    fun setFeedbackVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden feedback link takes up no space.
        feedback_text?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setOnFeedbackClickListener(action: () -> Unit) {
        feedback_text?.setOnClickListener {
            action.invoke()
        }
    }

    fun bindPresenter(presenter: LoginContract.LoginPresenter) {
        layout_other_sign?.bindPresenter(presenter)
    }

    fun setOnSignUpWithPhoneClickListener(action: (View) -> Unit) {
        sign_in_with_phone_button?.setDebounceOnClickListener(500, action)
    }

    fun setGuideTitle(guide: String?) {
        // A null guide leaves whatever title the layout already shows.
        guide?.let {
            login_guide_text?.text = it
        }
    }

    fun setOnDismissListener(onDismiss: () -> Unit) {
        // Replaces any earlier listener; only the latest one is called by the close button and the
        // empty area.
        this.dismissListener = onDismiss
    }
}
