/*
 * Creates an EventListener that acts as a guide for a tab view in a root ViewGroup. The default
 * factory ignores its arguments and returns EventListener.NoOpListener.
 */
package com.bytedance.i18n.business.guide.service

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.topbuzz.feature.contract.EventListener

interface TabGuideViewFactory {
    fun createTabGuide(context: Context, tab: View, rootView: ViewGroup): EventListener

    class DefaultTabGuideViewFactory : TabGuideViewFactory {
        override fun createTabGuide(context: Context, tab: View, rootView: ViewGroup): EventListener {
            return EventListener.NoOpListener()
        }
    }
}
