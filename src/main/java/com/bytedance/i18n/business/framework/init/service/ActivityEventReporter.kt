package com.bytedance.i18n.business.framework.init.service

import android.app.Activity
import com.ss.android.buzz.account.QuickLoginHelper
import com.ss.android.framework.statistic.helper.EventParamHelper

interface ActivityEventReporter {
    /**
     * The loading callback is optional. The activity, params and event name are required.
     */
    fun reportActivityEvent(
        activity: Activity,
        eventParamHelper: EventParamHelper,
        eventName: String,
        listener: QuickLoginHelper.LoadingCallback?
    )
}
