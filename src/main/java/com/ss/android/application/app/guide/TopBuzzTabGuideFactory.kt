package com.ss.android.application.app.guide

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.guide.TabGuideFactory
import com.ss.android.topbuzz.feature.contract.EventListener

class TopBuzzTabGuideFactory: TabGuideFactory {

    /**
     * Each call returns a new StoriesTabTipGuide, typed as an EventListener.
     */
    override fun createTabGuide(context: Context, tab: View, rootView: ViewGroup): EventListener =
        StoriesTabTipGuide(context, tab, rootView)
}
