/*
 * Stores recorder log lines in a timed buffer and returns the buffer's formatted text as the tag.
 */
package com.ss.android.application.app.debuglog

import com.bytedance.i18n.ugc.recorder.RecorderLogger
import com.bytedance.i18n.ugc.recorder.TimedBuffer

class UgcRecorderLog : RecorderLogger {

    companion object {
    }

    private val logBuffer = TimedBuffer<String>(20, 20 * 60 * 1000L)

    override fun log(log: String) {
        logBuffer.add(log)
    }

    /**
     * log() is the only method here that writes to the buffer.
     */
    override fun getTag() = logBuffer.format()
}
