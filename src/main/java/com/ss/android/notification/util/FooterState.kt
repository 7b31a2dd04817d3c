package com.ss.android.notification.util

/**
 * What the footer item at the end of a notification list shows: [IDLE] (nothing more to load),
 * [LOADING], or one of the [NotificationPlaceholders] (server error, no network).
 */
class FooterState private constructor(val status: Int) {

    fun isLoading(): Boolean = status == LOADING

    override fun equals(other: Any?): Boolean = other is FooterState && other.status == status

    override fun hashCode(): Int = status

    override fun toString(): String = "FooterState($status)"

    companion object {
        const val IDLE = 0
        const val LOADING = 1

        @JvmStatic
        fun of(status: Int): FooterState = FooterState(status)

        @JvmStatic
        fun loading(): FooterState = FooterState(LOADING)

        @JvmStatic
        fun idle(): FooterState = FooterState(IDLE)
    }
}
