package com.ss.android.application.article.notification

/**
 * What the status area of a notification list shows.
 */
enum class NotificationStatus {
    HAS_DATA,
    NO_DATA,
    NO_NETWORK,
    NOT_FOUND,
    SEVER_ERROR
}
