package com.bytedance.i18n.business.framework.push.service

import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.application.app.notify.model.PushMessageRecord
import com.ss.android.framework.prefs.PrefStore

/**
 * The delayed show of push messages: a message that arrived while the screen was off is held
 * back and shown again once the screen is on. Holds that message and the state of its show.
 */
interface PushClickReporter {
    /** The message held back, or null. */
    fun getDelayMessage(): PushMessageRecord?

    fun discardMessage()

    /** Drops the held message if it has this message id. */
    fun discardById(msgId: Long)

    /** Drops the held message if it belongs to this group. */
    fun discardByGroup(groupId: Long)

    fun isMessageSaved(): Boolean

    fun saveModel(mode: PushMessageModel)

    /** [delayShowTime] is when the delayed show was scheduled (-100 keeps the stored one). */
    fun updateState(delayShowTime: Long, isShowing: Boolean)

    /** When a message was last shown. */
    fun getDelayTime(): Long

    fun setDelayTime(delayTime: Long)

    fun getDelayShowScreenOnTimePref(): PrefStore.LongPref

    fun getNotifyShowingPref(): PrefStore.BooleanPref

    fun getPendingRecord(): PushMessageRecord? = getDelayMessage()

    fun addDelayShowMessage(model: PushMessageModel) = saveModel(model)

    fun resetDelayShow() = discardMessage()

    fun onNotificationDeleted(msgId: Long) = discardById(msgId)

    /** A push of this group was opened, so its held-back copy is not shown again. */
    fun reportClick(groupId: Long) = discardByGroup(groupId)

    fun setDelayShowState(delayShowTime: Long, isShowing: Boolean) = updateState(delayShowTime, isShowing)

    fun setDelayState(delayShowTime: Long, isShowing: Boolean) = updateState(delayShowTime, isShowing)

    fun report(delayShowTime: Long, isShowing: Boolean) = updateState(delayShowTime, isShowing)

    fun onMessageShown(time: Long) = setDelayTime(time)

    fun recordShowTime(time: Long) = setDelayTime(time)

    fun getLastDelayShowTime(): Long = getDelayTime()
}
