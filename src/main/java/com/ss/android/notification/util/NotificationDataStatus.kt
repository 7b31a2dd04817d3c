package com.ss.android.notification.util

/** What a notification list holds after a load, for the page to show the list or a blank state. */
enum class NotificationDataStatus {
    HAS_DATA,
    NO_DATA,
    NO_NETWORK,
    SEVER_ERROR
}
