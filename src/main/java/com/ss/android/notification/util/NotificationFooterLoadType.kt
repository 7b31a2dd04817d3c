package com.ss.android.notification.util

/** Whether the next page of a notification list is being loaded. */
enum class NotificationFooterLoadType {
    STATUS_LOADING,
    STATUS_LOADED
}
