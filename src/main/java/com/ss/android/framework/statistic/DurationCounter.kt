/*
 * Holds one mutable timestamp, starting at 0, as a plain Java field.
 */
package com.ss.android.framework.statistic

class DurationCounter {
    @JvmField
    var timestamp: Long = 0
}
