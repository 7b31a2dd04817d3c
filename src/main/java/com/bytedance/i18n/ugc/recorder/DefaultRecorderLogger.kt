/*
 * RecorderLogger that discards every message passed to log and reports an empty tag.
 */
package com.bytedance.i18n.ugc.recorder

class DefaultRecorderLogger : RecorderLogger {
    override fun log(log: String) {
    }

    override fun getTag(): String {
        return ""
    }
}
