package com.ss.android.framework.statistic

/**
 * Plain mutable record: numbers start at 0, strings at null, flags at false.
 */
class EventRecord {
    @JvmField
    var startTime: Long = 0
    @JvmField
    var pageName: String? = null
    @JvmField
    var duration: Long = 0
    @JvmField
    var count: Int = 0
    @JvmField
    var referrer: String? = null
    @JvmField
    var level: Int = 0
    @JvmField
    var timestamp: Long = 0
    @JvmField
    var isFirst: Boolean = false
    @JvmField
    var isLast: Boolean = false
    @JvmField
    var isVisible: Boolean = false
}
