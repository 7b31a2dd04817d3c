/*
 * Sends a batch of stored impression events; every argument is nullable, so implementations must
 * handle missing input.
 */
package com.ss.android.framework.impression

import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent
import com.ss.android.framework.statistic.helper.EventParamHelper

interface ImpressionSender {
    fun sendBatch(context: Context?, events: List<StatisticEvent>?, helper: EventParamHelper?)
}
