/*
 * ImpressionSender that passes each batch unchanged to ImpressionBatchUploader. That uploader
 * drops the batch when the context, helper or list is null, or when the list is empty.
 */
package com.ss.android.framework.impression

import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent
import com.ss.android.framework.statistic.helper.EventParamHelper

class DefaultImpressionSender : ImpressionSender {
    override fun sendBatch(
        context: Context?,
        events: List<StatisticEvent>?,
        helper: EventParamHelper?
    ) {
        ImpressionBatchUploader.sendBatch(
            context,
            events,
            helper
        )
    }
}
