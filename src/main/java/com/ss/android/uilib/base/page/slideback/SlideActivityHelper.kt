package com.ss.android.uilib.base.page.slideback

import android.app.Activity

/** The page beneath a sliding page; see [ActivityStack]. */
object SlideActivityHelper {
    @JvmStatic
    fun getPreviousActivity(activity: Activity?): Activity? = ActivityStack.getPreviousActivity(activity)
}
