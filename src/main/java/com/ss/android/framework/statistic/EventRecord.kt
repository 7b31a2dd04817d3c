package com.ss.android.framework.statistic

/**
 * Plain mutable record: numbers start at 0, strings at null, flags at false. As a session of the
 * event log it has the stored id, a uuid, the app version it ran under, whether it is a log-only
 * (non-page) session, whether a page is shown in it now and when a page was last seen.
 */
class EventRecord {
    @JvmField
    var id: Long = 0
    @JvmField
    var uuid: String? = null
    @JvmField
    var nonPage: Boolean = false
    @JvmField
    var active: Boolean = false
    @JvmField
    var lastTime: Long = 0
    @JvmField
    var appVersion: String? = null
    @JvmField
    var versionCode: Int = 0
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
