package com.bytedance.i18n.business.framework.push.service

/**
 * Converts between the device clock and the server clock.
 */
interface ServerTimeService {
    fun toServerTime(time: Long): Long

    /** Takes the server time that a push command carried. */
    fun onServerTimeReceived(serverTime: String)
}
