/*
 * Statistics event with tag activity_banner_click, sent when the share sheet's activity banner is
 * clicked.
 */
package com.ss.android.buzz.share

import com.ss.android.framework.statistic.model.StatisticEvent2

class ActivityBannerClickEvent: StatisticEvent2() {
    override fun getTagName(): String {
        return "activity_banner_click"
    }
}
