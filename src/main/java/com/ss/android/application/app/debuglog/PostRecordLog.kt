/*
 * Builds a text dump for the recorder. Each post record becomes a line with a formatted time,
 * group id and status, in ascending post-time order, and the formatted timed buffer follows.
 */
package com.ss.android.application.app.debuglog

import com.bytedance.i18n.ugc.recorder.RecorderInfo
import com.bytedance.i18n.ugc.recorder.TimedBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TreeSet

class PostRecordLog : RecorderInfo {
    private var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    // Records ordered by post time
    private val postRecords: MutableSet<Triple<Long, Long, Int>> =
        TreeSet(Comparator<Triple<Long, Long, Int>> { o1, o2 -> o1.first.compareTo(o2.first) })

    private val logBuffer = TimedBuffer<String>(2, Long.MAX_VALUE)


    override fun getTag(): String {
        val builder = StringBuilder()
        // The set compares only the first element, so two records with the same post time count as
        // one and print as one line.
        for (triple in postRecords) {
            // The first element is multiplied by 1000 before going to Date, which takes
            // milliseconds, so 1,700 becomes 1,700,000.
            builder.append(
                " ${dateFormat.format(Date(triple.first * 1000))} " +
                    "posted ,group id = ${triple.second} , status = ${triple.third} \n"
            )
        }
        return builder.toString() + logBuffer.format()
    }
}
