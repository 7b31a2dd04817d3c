/*
 * Mutable named entry with start and end values, both starting at 0.
 */
package com.ss.android.framework.statistic

class ParamEntry {
    @JvmField
    var name: String? = null
    @JvmField
    var start: Long = 0
    @JvmField
    var end: Long = 0
}
