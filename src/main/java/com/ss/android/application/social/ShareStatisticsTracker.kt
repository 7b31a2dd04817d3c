/*
 * Sends statistic events that caller-supplied lambdas build from one EventParamHelper shared by
 * every call. trackEvent sends the built event unchanged, while trackResult first puts elapsed
 * time, a result and an error message into the helper.
 */
package com.ss.android.application.social

import com.ss.android.application.app.core.BaseApplication
import com.ss.android.buzz.event.send
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticEvent2

class ShareStatisticsTracker(
    private val helper: EventParamHelper = EventParamHelper("ShareStatisticsHelper")
) {
  /**
   * Captured once at construction, so load_duration in trackResult measures from when the tracker
   * was created.
   */
  private val startTimeMillis = System.currentTimeMillis()

  /**
   * Builds the event from the shared helper and sends it at once.
   */
  fun trackEvent(eventBuilder: (EventParamHelper) -> StatisticEvent2) {
    val event = eventBuilder(this.helper)
    event.send(BaseApplication.getInstance())
  }

  fun trackResult(
      result: String,
      msg: String = "",
      eventBuilder: (EventParamHelper) -> StatisticEvent2
  ) {
    // For example, a tracker created at 1000 ms and reporting at 1450 ms puts 450.
    helper.putLong("load_duration", System.currentTimeMillis() - startTimeMillis)
    helper.putString("result", result)
    helper.putString("err_msg", msg)
    val event = eventBuilder(this.helper)
    event.send(BaseApplication.getInstance())
  }
}
