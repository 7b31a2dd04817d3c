package com.ss.android.notification.repository

import com.ss.android.notification.model.NotificationResponse

/**
 * Where a notification list comes from: the server, one page at a time (the params carry the
 * cursor), and the copy of the first page kept on the device.
 */
interface NotificationRepository {
    suspend fun requestNotifications(params: HashMap<String, Any>): NotificationResponse

    suspend fun getLocalNotifications(params: HashMap<String, Any>): List<Any>?

    suspend fun saveLocalNotifications(items: List<Any>, params: HashMap<String, Any>)
}
