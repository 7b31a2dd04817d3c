package com.bytedance.i18n.business.framework.push.service

/**
 * The permanent (ongoing) news notification.
 */
interface PermanentNotifyService {
    fun cancelNotification()

    fun onNetworkChanged()

    /** Drops the article group from the notification's list. */
    fun removeGroup(groupId: Long)
}
