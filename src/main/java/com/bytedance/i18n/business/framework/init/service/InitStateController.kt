package com.bytedance.i18n.business.framework.init.service

/**
 * Contract only: nothing here enforces an order between start, pause, resume and finish.
 */
interface InitStateController {
    fun getState(): Int

    fun getElapsed(): Long

    fun start()

    fun setState(state: Int)

    fun setStartTime(startTime: Long)

    fun finish()

    fun setEndTime(endTime: Long)

    fun isRunning(): Boolean

    fun pause()

    fun resume()

    fun isDone(): Boolean
}
