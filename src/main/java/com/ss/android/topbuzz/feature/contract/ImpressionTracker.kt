/*
 * Reports impressions with optional event parameters; NoOpImpressionTracker ignores every call.
 */
package com.ss.android.topbuzz.feature.contract

import com.ss.android.framework.statistic.helper.EventParamHelper

interface ImpressionTracker {

    fun track(eventParamHelper: EventParamHelper?)

    class NoOpImpressionTracker : ImpressionTracker {
        override fun track(eventParamHelper: EventParamHelper?) {
        }

    }

}
