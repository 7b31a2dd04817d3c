/*
 * Base event type whose app log channel is 3 unless a subclass overrides it.
 */
package com.ss.android.framework.statistic.model

abstract class ChannelThreeBase : StatisticEvent2() {

    override fun getAppLogChannel(): Int {
        return 3
    }
}
