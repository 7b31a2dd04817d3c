package com.bytedance.i18n.business.topbuzzBase.service

import android.app.Activity
import android.content.Context

/**
 * Tells the main page (the bottom-tab Activity) apart and which bottom tab it shows, as the tab
 * router knows them.
 */
class MainPageHelper(private val tabs: CategoryTabService) {

    fun isMainActivity(context: Context?): Boolean = tabs.isTabVisible(context as? Activity)

    /** The index of the bottom tab that the main page shows; -1 when it is not the main page. */
    fun getCurrentTab(activity: Activity): Int = tabs.getTabPosition(activity)
}
