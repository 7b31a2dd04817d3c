/*
 * Supplies the tab guide as an event listener. Each call builds a new StoriesTabTipGuide from the
 * context, the tab view and the root layout.
 */
package com.ss.android.application.app.guide

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.i18n.business.guide.service.TabGuideViewFactory
import com.ss.android.topbuzz.feature.contract.EventListener

class TopBuzzTabGuideFactory: TabGuideViewFactory {

    override fun createTabGuide(context: Context, tab: View, rootView: ViewGroup): EventListener =
        StoriesTabTipGuide(context, tab, rootView)
}
