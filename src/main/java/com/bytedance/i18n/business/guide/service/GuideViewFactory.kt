/*
 * Creates a TimedGuideListener for a tab view inside a root ViewGroup. The default factory ignores
 * all its arguments and returns a listener that does nothing.
 */
package com.bytedance.i18n.business.guide.service

import android.content.Context
import android.view.View
import android.view.ViewGroup

interface GuideViewFactory {
    fun createTimedGuideListener(context: Context, tab: View, rootView: ViewGroup): TimedGuideListener

    class DefaultGuideViewFactory : GuideViewFactory {
        override fun createTimedGuideListener(context: Context, tab: View, rootView: ViewGroup): TimedGuideListener {
            return TimedGuideListener.NoopTimedGuideListener()
        }
    }
}
