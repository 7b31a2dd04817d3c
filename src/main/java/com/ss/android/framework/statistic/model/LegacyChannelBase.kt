/*
 * Base event type that reports on app log channel 2 unless overridden.
 */
package com.ss.android.framework.statistic.model

abstract class LegacyChannelBase : StatisticEvent2() {
    override fun getAppLogChannel(): Int {
        // appLog2
        return 2
    }
}
