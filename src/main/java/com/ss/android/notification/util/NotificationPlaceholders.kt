package com.ss.android.notification.util

/** The footer states that stand in for an empty notification list that failed to load. */
object NotificationPlaceholders {
    const val SERVER_ERROR = 2
    const val NO_NETWORK = 3

    @JvmStatic
    fun serverError(): Int = SERVER_ERROR

    @JvmStatic
    fun noNetwork(): Int = NO_NETWORK
}
