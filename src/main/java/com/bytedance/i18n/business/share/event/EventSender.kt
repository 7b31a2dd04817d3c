/*
 * Sends a statistic event with the BaseApplication instance as its context.
 */
package com.bytedance.i18n.business.share.event

import com.ss.android.application.app.core.BaseApplication
import com.ss.android.framework.statistic.model.StatisticEvent2

object EventSender {
    fun send(event: StatisticEvent2) {
        event.send(BaseApplication.getInst())
    }
}
