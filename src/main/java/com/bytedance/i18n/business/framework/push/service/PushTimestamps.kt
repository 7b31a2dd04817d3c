/*
 * Declares getting and setting a last time, a token setter, and a next-delay computation.
 */
package com.bytedance.i18n.business.framework.push.service

interface PushTimestamps{

    fun getLastTime(): Long

    fun nextDelay(delay: Long): Long

    fun setToken(token: String)
    fun setLastTime(time: Long)
}
