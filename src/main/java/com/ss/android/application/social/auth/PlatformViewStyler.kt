/*
 * Declares six setters, each putting one platform's look on a login view, plus named overloads
 * that pick a setter by the view's type. Kotlin picks an overload from the argument's declared
 * type at compile time, so which setter runs depends on how the caller typed its view.
 * EmptyPlatformViewStyler gives every setter an empty body, for callers that need a styler but no
 * styling.
 */
package com.ss.android.application.social.auth

import android.view.View
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

interface PlatformViewStyler {
    fun setBackground(view: View, platform: String)
    fun setIcon(view: SSImageView, platform: String)
    fun setText(view: SSTextView, platform: String)
    fun setCircleBackground(view: View, platform: String)
    fun setSignInText(view: SSTextView, platform: String)
    fun setTextColor(view: SSTextView, platform: String)

    /** The sign-in page's names: a button's background, an icon, a platform name. */
    fun bindPlatform(view: View, platform: String) = setBackground(view, platform)

    fun bindPlatform(view: SSImageView, platform: String) = setIcon(view, platform)

    /**
     * With an SSTextView, this sets the platform name, while bindPlatformLabel with the same view
     * sets the sign-in label instead.
     */
    fun bindPlatform(view: SSTextView, platform: String) = setText(view, platform)

    /** A "Sign in with ..." label, or the round background of a small platform icon. */
    fun bindPlatformLabel(view: SSTextView, platform: String) = setSignInText(view, platform)

    fun bindPlatformLabel(view: View, platform: String) = setCircleBackground(view, platform)

    fun stylePlatformText(view: SSTextView, platform: String) = setTextColor(view, platform)

    /**
     * Each override leaves the view untouched and reports nothing, whatever the platform key.
     */
    class EmptyPlatformViewStyler : PlatformViewStyler {

        override fun setBackground(view: View, platform: String) {
        }

        override fun setIcon(view: SSImageView, platform: String) {
        }

        override fun setText(view: SSTextView, platform: String) {
        }

        override fun setCircleBackground(view: View, platform: String) {
        }

        override fun setSignInText(view: SSTextView, platform: String) {
        }

        override fun setTextColor(view: SSTextView, platform: String) {
        }
    }
}
