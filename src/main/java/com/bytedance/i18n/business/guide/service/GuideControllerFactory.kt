/*
 * Builds one GuideCallback per Context. The default factory returns a new callback on each call
 * that ignores visibility changes and keeps the other defaults.
 */
package com.bytedance.i18n.business.guide.service

import android.content.Context

interface GuideControllerFactory {
    fun createGuideController(context: Context): GuideCallback

    class DefaultGuideControllerFactory : GuideControllerFactory {
        override fun createGuideController(context: Context): GuideCallback = object : GuideCallback {
            override fun onVisibilityChanged(visible: Boolean) {
            }
        }
    }
}
