package com.bytedance.i18n.business.framework.init.service

import android.content.Context
import androidx.fragment.app.Fragment
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * Implementations must also provide reportActivityEvent from ActivityEventReporter.
 */
interface FragmentEventReporter : ActivityEventReporter {
    fun reportFragmentEvent(
        context: Context,
        eventParamHelper: EventParamHelper,
        eventName: String,
        listener: ResultCallback?
    )

    fun onFragmentAttached(fragment: Fragment)
}
