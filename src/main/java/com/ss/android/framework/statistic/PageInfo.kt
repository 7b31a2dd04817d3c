/*
 * Plain mutable page record whose numbers start at 0 and whose name starts at null.
 */
package com.ss.android.framework.statistic

/**
 *@desc: page info
 */
class PageInfo {
    @JvmField
    var startTime: Long = 0
    @JvmField
    var pageName: String? = null
    @JvmField
    var duration: Long = 0
    @JvmField
    var count: Int = 0
    @JvmField
    var lastTime: Long = 0
    @JvmField
    var retries: Int = 0

    companion object
}
