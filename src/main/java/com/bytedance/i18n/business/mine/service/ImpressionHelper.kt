/*
 * Declares impression reporting and key building with default bodies, so DefaultImpressionHelper
 * does nothing when reporting and returns the same fixed key whatever its arguments.
 */
package com.bytedance.i18n.business.mine.service

import com.ss.android.framework.statistic.helper.EventParamHelper

public interface ImpressionHelper {
  fun reportImpression(helper: EventParamHelper?, tag: String?, impr_id: String, id: Long, time: Long, position: String?) {
  }

  fun getImpressionKey(tag: String?, impr_id: String, id: Long, time: Long, position: String?): String {
    return ""
  }

  class DefaultImpressionHelper : ImpressionHelper
}
