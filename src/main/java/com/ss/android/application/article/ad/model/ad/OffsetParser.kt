/*
 * Converts a VAST tracking offset string into milliseconds, trying a percentage of the given
 * duration, then hh:mm:ss.mmm, then hh:mm:ss, and returning -1 for other shapes or any parse
 * error.
 */
package com.ss.android.application.article.ad.model.ad

import android.text.TextUtils
import com.ss.android.framework.statistic.ThrowableReporter
import java.text.NumberFormat

object OffsetParser {
    // Returns the offset in milliseconds, or -1 when it cannot be parsed
    fun parseOffset(offset: String, durationMs: Long): Long {
        if (TextUtils.isEmpty(offset)) {
            return -1L
        }

        try {
            // A percent needs a positive duration, or the string falls through to the clock
            // checks. With durationMs 20000 and "25%" read as 0.25, the result is 5000.
            if (offset.contains("%") && durationMs > 0) {
                val percent = NumberFormat.getPercentInstance().parse(offset)?.toDouble()
                    ?: return -1

                return (durationMs * percent).toLong()
            } else if (offset.contains(".")) {
                return parseClockWithMillis(offset)
            } else if (offset.contains(":")) {
                return parseClock(offset)
            } else {
                return -1L;
            }
        } catch (e: Exception) {
            // Clocks with too few fields or non-digit parts throw and land here, so they are
            // reported and treated as unparseable.
            ThrowableReporter.reportSafely(Exception("failed to parse $offset", e))
            return -1L
        }
    }

    // hh:mm:ss.mmm
    private fun parseClockWithMillis(offset: String): Long {
        val time = offset.split(".")
        val clock = time[0].split(":")
        val seconds = clock[0].toInt() * 60 * 60 + clock[1].toInt() * 60 + clock[2].toInt()
        val milliseconds = time[1].toInt()
        // Example: "00:01:05.250" gives 65 seconds, so 65000 + 250 = 65250.
        return (seconds * 1000 + milliseconds).toLong()
    }

    // hh:mm:ss
    private fun parseClock(offset: String): Long {
        val clock = offset.split(":")
        val seconds = clock[0].toInt() * 60 * 60 + clock[1].toInt() * 60 + clock[2].toInt()
        return (seconds * 1000).toLong()
    }
}
