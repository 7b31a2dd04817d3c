/*
 * Controls how a guide is displayed: it queries the showing and enabled state, applies
 * GuideOptions, and can dismiss or reset the guide.
 */
package com.bytedance.i18n.business.guide.service

import com.ss.android.application.app.guide.GuideOptions

interface GuideDisplayer {
    fun isShowing(): Boolean

    fun dismiss()

    fun setOptions(guideOptions: GuideOptions)

    fun isEnabled(): Boolean

    fun reset()

    /**
     * An inert implementation that reports neither showing nor enabled, while setOptions, dismiss
     * and reset do nothing.
     */
    class NoopGuideDisplayer : GuideDisplayer {
        override fun isShowing(): Boolean {
            return false
        }

        override fun dismiss() {
        }

        override fun setOptions(guideOptions: GuideOptions) {
        }

        override fun isEnabled(): Boolean {
            return false
        }

        override fun reset() {
        }
    }
}
