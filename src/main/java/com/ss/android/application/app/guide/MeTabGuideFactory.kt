/*
 * Builds the timed guide listener for the Me tab. Each call returns a new MeTabGuide bound to the
 * given context, tab view and root layout.
 */
package com.ss.android.application.app.guide

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.i18n.business.guide.service.GuideViewFactory
import com.bytedance.i18n.business.guide.service.TimedGuideListener

class MeTabGuideFactory : GuideViewFactory {

    override fun createTimedGuideListener(context: Context, tab: View, rootView: ViewGroup): TimedGuideListener =
        MeTabGuide(context, tab, rootView)
}
