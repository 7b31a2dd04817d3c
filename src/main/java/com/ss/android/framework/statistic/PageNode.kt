/*
 * Statistic node holding two optional EventRecords, a visibility flag and a time.
 */
package com.ss.android.framework.statistic

class PageNode : StatisticNode() {
    @JvmField
    var from: EventRecord? = null
    @JvmField
    var to: EventRecord? = null
    @JvmField
    var visible = false
    @JvmField
    var time: Long = 0
}
