/*
 * Declares start, stop, and a delayed schedule that takes a Long argument.
 */
package com.bytedance.i18n.business.framework.push.service

interface PushScheduler {
    fun start()

    fun stop()

    fun scheduleDelay(flag: Long)

    companion object
}
