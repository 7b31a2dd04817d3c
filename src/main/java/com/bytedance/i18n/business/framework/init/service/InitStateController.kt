package com.bytedance.i18n.business.framework.init.service

/**
 * The launch session: started once the main tabs are loaded, paused when the launch is interrupted (the
 * category changes or the main activity goes away); launch reports are skipped while paused. The query
 * count and the last query time of the first feed are shared by all instances.
 */
interface InitStateController {
    fun onStart()

    fun onResume()

    fun isPaused(): Boolean

    fun pause()

    fun resume()

    fun setTimestamp(timestamp: Long)

    fun isStarted(): Boolean

    fun getLaunchCount(): Int

    fun setLaunchCount(launchCount: Int)

    fun getLastStartTime(): Long

    fun setLastStartTime(lastStartTime: Long)

    fun setStartTime(startTime: Long) = setTimestamp(startTime)

    fun markTabsLoaded() = onStart()

    fun onFeedShown() = onResume()

    fun onCategoryChanged() = pause()

    fun onActivityDestroyed() = pause()

    fun isActive(): Boolean = isStarted()

    fun isReady(): Boolean = isStarted()

    fun isFinished(): Boolean = isStarted()

    fun shouldSkipLaunchReport(): Boolean = isPaused()

    fun isCacheDisabled(): Boolean = isPaused()

    fun getQueryCount(): Int = getLaunchCount()

    fun setQueryCount(queryCount: Int) = setLaunchCount(queryCount)

    fun getLastQueryTime(): Long = getLastStartTime()

    fun setLastQueryTime(lastQueryTime: Long) = setLastStartTime(lastQueryTime)
}
