package com.bytedance.i18n.business.framework.push.service

import com.ss.android.framework.prefs.PrefStore

import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.application.app.notify.model.PushMessageRecord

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
    fun clickedPref(): PrefStore.BooleanPref
    fun lastClickPref(): PrefStore.LongPref
    fun getRecord(): PushMessageRecord

}
