/*
 * Statistic node with a current record, a target event and a volatile stopped flag, so a write on
 * one thread is seen by others.
 */
package com.ss.android.framework.statistic

class SessionNode : StatisticNode() {
    @JvmField
    var current: EventRecord? = null
    @JvmField
    var target: LogEvent? = null
    @Volatile
    @JvmField
    var stopped = false
}
