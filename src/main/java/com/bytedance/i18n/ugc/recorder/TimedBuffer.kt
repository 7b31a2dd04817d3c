package com.bytedance.i18n.ugc.recorder

import com.ss.android.utils.ErrorReporter

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.ArrayDeque

/**
 * Keeps the latest [capacity] values, each stamped with the time it was added.
 */
class TimedBuffer<T>(private val capacity: Int, private val maxAgeMillis: Long) {
    private val entries = ArrayDeque<Pair<Long, T>>()
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    fun add(value: T) {
        val currentTime = System.currentTimeMillis()
        try {
            entries.add(Pair(currentTime, value))
            // The deque keeps insertion order, so pollFirst removes the oldest entries until at
            // most capacity remain. For example, with capacity 3 a fourth add drops the first
            // entry. With capacity 0 the buffer stays empty.
            while (entries.size > capacity) {
                entries.pollFirst()
            }
        } catch (e: Exception) {
            ErrorReporter.logError(IllegalStateException("$e , key is $currentTime value is $value"))
        }

    }

    /**
     * Oldest entry first, one per line, each prefixed with its time as yyyy-MM-dd HH:mm:ss.
     */
    fun format(toStringFun: (T.() -> String) = { "$this" }) =
        entries.joinToString(" \n ") {
            "${dateFormat.format(Date(it.first))} ${toStringFun.invoke(it.second)}"
        }
}
