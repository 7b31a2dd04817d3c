package com.ss.android.application.app.core

import android.app.Activity
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticTracker

/** Ends the tracking of a destroyed activity: it leaves the app's activity stack that AppData keeps for the pages. */
object DestroyedActivityTracker : StatisticTracker {
    override fun trackDestroyed(activity: Activity) {
        AppData.getInstance().onActivityDestroyed(activity)
    }
}
