/*
 * Statistic node carrying one elapsed value, starting at 0.
 */
package com.ss.android.framework.statistic

class TimeNode : StatisticNode() {
    @JvmField
    var elapsed: Long = 0
}
