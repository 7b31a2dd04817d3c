/*
 * Maps a platform key such as "facebook" or "kakaotalk" to a fixed set of resource ids and applies
 * them to login buttons, labels and icons. Each PlatformViewStyler setter looks the key up in one
 * shared map. A hit sets the matching resource on the view. A miss leaves the view as it was and
 * passes an exception to ThrowableReporter instead of throwing. isSupportedPlatform runs the same
 * lookup, so a caller can check a key before styling and avoid those reports.
 */
package com.ss.android.application.social.auth

import android.view.View
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class LoginPlatformStyler : PlatformViewStyler {
    private val facebookStyle = PlatformStyle(
        titleRes = R.string.ss_pname_facebook,
        backgroundRes = R.drawable.login_fb_btn_bg,
        iconRes = R.drawable.vector_login_fb,
        circleBackgroundRes = R.drawable.detail_action_item_bg_fb,
        signInTextRes = R.string.sign_in_with_facebook
    )

    private val twitterStyle = PlatformStyle(
        titleRes = R.string.ss_pname_twitter,
        backgroundRes = R.drawable.login_tw_btn_bg,
        iconRes = R.drawable.vector_login_tw,
        circleBackgroundRes = R.drawable.detail_action_item_bg_tw,
        signInTextRes = R.string.sign_in_with_twitter
    )

    /**
     * Google and Kakao are the only styles with their own textColorRes; the other five fall back
     * to the C0_test default that PlatformStyle declares.
     */
    private val googleStyle = PlatformStyle(
        titleRes = R.string.ss_pname_google,
        textColorRes = R.color.C7_test,
        backgroundRes = R.drawable.login_google_btn_bg,
        circleBackgroundRes = R.drawable.detail_action_item_bg_google,
        signInTextRes = R.string.sign_in_with_google,
        iconRes = R.drawable.vector_login_google
    )

    private val lineStyle = PlatformStyle(
        titleRes = R.string.ss_pname_line,
        backgroundRes = R.drawable.login_line_btn_bg,
        iconRes = R.drawable.vector_login_line,
        circleBackgroundRes = R.drawable.detail_action_item_bg_line,
        signInTextRes = R.string.sign_in_with_line
    )

    private val phoneStyle = PlatformStyle(
        titleRes = R.string.phone_num,
        backgroundRes = R.drawable.login_phone_btn_bg,
        iconRes = R.drawable.vector_login_phone,
        circleBackgroundRes = R.drawable.detail_action_item_bg_phone,
        signInTextRes = R.string.sign_in_with_phone
    )

    private val emailStyle = PlatformStyle(
        titleRes = R.string.Email,
        backgroundRes = R.drawable.login_email_btn_bg,
        iconRes = R.drawable.vector_login_email,
        circleBackgroundRes = R.drawable.detail_action_item_bg_email,
        signInTextRes = R.string.sign_in_with_email
    )

    private val kakaoStyle = PlatformStyle(
        titleRes = R.string.ss_pname_kakao,
        textColorRes = R.color.S5_kakao_test,
        backgroundRes = R.drawable.login_kakao_btn_bg,
        circleBackgroundRes = R.drawable.detail_action_item_bg_kt,
        signInTextRes = R.string.sign_in_with_kakao,
        iconRes = R.drawable.vector_login_kakao
    )

    /**
     * Keys must match exactly and are case-sensitive, so "Facebook" or "kakao" miss and end in the
     * reporting branch; there are seven entries, one per style above.
     */
    private val stylesByPlatform = mapOf(
        "facebook" to facebookStyle,
        "twitter" to twitterStyle,
        "google" to googleStyle,
        "line" to lineStyle,
        "phone" to phoneStyle,
        "email" to emailStyle,
        "kakaotalk" to kakaoStyle
    )

    override fun setBackground(view: View, platform: String) {
        val available = stylesByPlatform.containsKey(platform)
        if (available) {
            // The map is read-only and holds no null values, so after containsKey returns true the
            // !! cannot fail.
            view.setBackgroundResource(stylesByPlatform[platform]!!.backgroundRes)
        } else {
            // The exception is created only to be reported and is never thrown, so a bad key
            // cannot crash the screen; the view keeps whatever background it had.
            ThrowableReporter.reportSafely(
                Exception("setBackgroundDrawableRes failed, platform $platform")
            )
        }
    }

    /**
     * Same lookup as the setters, but without the report on a miss.
     */
    fun isSupportedPlatform(platform: String): Boolean {
        return stylesByPlatform.containsKey(platform)
    }

    override fun setCircleBackground(view: View, platform: String) {
        val available = stylesByPlatform.containsKey(platform)
        if (available) {
            // Every style above passes circleBackgroundRes explicitly, so the C0_test color
            // default never reaches this call.
            view.setBackgroundResource(stylesByPlatform[platform]!!.circleBackgroundRes)
        } else {
            ThrowableReporter.reportSafely(
                Exception("setCircleBackgroundDrawableRes failed, platform $platform")
            )
        }
    }

    override fun setIcon(view: SSImageView, platform: String) {
        val available = stylesByPlatform.containsKey(platform)
        if (available) {
            view.setImageResource(stylesByPlatform[platform]!!.iconRes)
        } else {
            ThrowableReporter.reportSafely(
                Exception("setIconRes failed, platform $platform")
            )
        }
    }

    override fun setText(view: SSTextView, platform: String) {
        val available = stylesByPlatform.containsKey(platform)
        if (available) {
            // Sets the platform's name, such as the Facebook name string; setSignInText below sets
            // the longer "sign in with" string from the same style.
            view.setText(stylesByPlatform[platform]!!.titleRes)
        } else {
            ThrowableReporter.reportSafely(
                Exception("setSSTextViewTextRes failed, platform $platform")
            )
        }
    }

    override fun setSignInText(view: SSTextView, platform: String) {
        val available = stylesByPlatform.containsKey(platform)
        if (available) {
            view.setText(stylesByPlatform[platform]!!.signInTextRes)
        } else {
            ThrowableReporter.reportSafely(
                Exception("setSSTextViewTextRes failed, platform $platform")
            )
        }
    }

    override fun setTextColor(view: SSTextView, platform: String) {
        val available = stylesByPlatform.containsKey(platform)
        if (available) {
            // getColor turns the color resource id into an ARGB int for setTextColor; for the five
            // styles without a color of their own, that int comes from C0_test.
            val res = view.resources
            view.setTextColor(res.getColor(stylesByPlatform[platform]!!.textColorRes))
        } else {
            ThrowableReporter.reportSafely(
                Exception("setSSTextViewTextColor failed, platform $platform")
            )
        }
    }

    /**
     * Read-only holder of resource ids for one platform; textColorRes and circleBackgroundRes
     * default to the same color id when a style leaves them out.
     */
    class PlatformStyle(
        val titleRes: Int,
        val backgroundRes: Int,
        val iconRes: Int,
        val textColorRes: Int = R.color.C0_test,
        val circleBackgroundRes: Int = R.color.C0_test,
        val signInTextRes: Int
    )
}
