package com.ss.android.framework.statistic

/**
 * One event of the old event log: its category, the row id once stored, the session it belongs
 * to and when it happened. A persisted event is already in storage; triggerReport asks for the
 * events to be sent at once.
 */
class LogEvent {
    @JvmField
    var id: Long = 0
    @JvmField
    var sessionId: Long = 0
    @JvmField
    var timestamp: Long = 0
    @JvmField
    var category: String? = null
    @JvmField
    var persisted: Boolean = false
    @JvmField
    var triggerReport: Boolean = false
}
