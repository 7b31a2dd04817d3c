/*
 * Sealed set of five range kinds that share a public start, end and live flag; each kind adds its
 * own fields, such as an index, an enabled flag or playback settings.
 */
package com.ss.android.buzz.tracking

sealed class TimeRange(val startTime: Long, val endTime: Long, val live: Boolean) {
    class MutableRange(startTime: Long, endTime: Long, private var paused: Boolean, private var position: Int, private val muted: Boolean, private val speed: Int, live: Boolean) : TimeRange(startTime, endTime, live)
    class DetailedRange(startTime: Long, endTime: Long, val autoPlay: Boolean, val repeatCount: Int, val looping: Boolean, val bufferSize: Int, live: Boolean) : TimeRange(startTime, endTime, live)
    /**
     * The constructor is protected and always passes 0, 0 and not live; count starts at 0 and only
     * this class can change it.
     */
    class CountedRange protected constructor() : TimeRange(0, 0, false) {
        var count = 0
            private set
    }
    class FlaggedRange(startTime: Long, endTime: Long, val enabled: Boolean, live: Boolean) : TimeRange(startTime, endTime, live)
    class IndexedRange(startTime: Long, endTime: Long, val index: Int, live: Boolean) : TimeRange(startTime, endTime, live)
}
