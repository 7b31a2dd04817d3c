package com.bytedance.i18n.business.framework.push.service

import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.application.app.notify.model.PushMessageRecord
import com.ss.android.framework.prefs.BooleanPref
import com.ss.android.framework.prefs.LongPref

interface PushClickReporter {
    fun report(record: PushMessageModel)

    fun clear()
    fun setPendingTime(reportTime: Long)
    fun setClickTime(queryId: Long)

    fun isEnabled(): Boolean
    fun setLastReportTime(time: Long)

    fun getLastReportTime(): Long
    /**
     * Marks one message, by its id, as reported or not reported.
     */
    fun setReported(messageId: Long, reported: Boolean)

    /**
     * These return the pref holders themselves, so callers may read or write them directly.
     */
    fun clickedPref(): BooleanPref
    fun lastClickPref(): LongPref
    fun getRecord(): PushMessageRecord

}
