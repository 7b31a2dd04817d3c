package com.bytedance.i18n.business.framework.push.service

/**
 * Corrects the device clock by the offset to the server's clock.
 */
interface ClientTimeService : PushTimeService, ServerTimeService {
    /** Derives the offset from the server time value. */
    fun fetchClientTimeFix(value: String)

    fun setClientTimeFix(timeFix: Long)

    fun correctTime(time: Long): Long

    fun getCurrentTime(): Long

    override fun getCurrentTimeMillis(): Long = getCurrentTime()

    override fun toServerTime(time: Long): Long = correctTime(time)

    override fun onServerTimeReceived(serverTime: String) = fetchClientTimeFix(serverTime)
}
