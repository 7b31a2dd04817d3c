/*
 * Adds up video watch time only on the calendar day of the app's first launch. It saves the total,
 * tagged with that day's date, to AppLocalSettings. Each of three configured thresholds fires one
 * statistic event and one AppsFlyer event when the total first reaches it. On creation the object
 * restores a saved total whose date matches the first-launch date and marks the levels already
 * passed, so they are not reported again. Callers feed time through addWatchDuration, and once the
 * date moves past the first-launch day, counting stops for the rest of the process.
 */
package com.ss.android.application.article.video.duration

import com.appsflyer.AppsFlyerLib
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.settings.AfSdkSettings
import com.ss.android.application.app.settings.AppLocalSettings
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.utils.app.DateTimeFormat

/**
 * 用户当天累计使用App期间观看视频的时长长度的追踪器
 */
object WatchDurationTracker {
    /**
     * Read once when the object is created, so later changes to the setting are not seen by this
     * process.
     */
    private val thresholds = AfSdkSettings.watchVideoDurationThresholdList.value
    private var watchedDuration = 0L
    // 第一次启动APP的日期
    private var firstLaunchDate = DateTimeFormat.formatDate(
        AfSdkSettings.firstLaunchTime.value
    )
    private var isFirstLaunchToday = false

    // 标记是否已达到每一档时长
    private var shortThresholdReached = false
    private var mediumThresholdReached = false
    private var longThresholdReached = false

    /**
     * With fewer than three thresholds nothing here runs, so isFirstLaunchToday stays false and
     * addWatchDuration ignores every call.
     */
    init {
        if (thresholds.size >= 3) {
            isFirstLaunchToday = DateTimeFormat.formatDate(System.currentTimeMillis()) == firstLaunchDate
            // A saved record counts only if its date equals the first-launch date; otherwise the
            // total restarts at 0.
            watchedDuration = if (firstLaunchDate == AppLocalSettings.getInstance().watchVideoDuration.value.date) {
                AppLocalSettings.getInstance().watchVideoDuration.value.duration
            } else {
                0L
            }
            shortThresholdReached = thresholds.size > 0 && watchedDuration >= thresholds[0]
            mediumThresholdReached = thresholds.size > 1 && watchedDuration >= thresholds[1]
            longThresholdReached = thresholds.size > 2 && watchedDuration >= thresholds[2]
        }
    }

    @JvmStatic
    fun addWatchDuration(duration: Long) {
        // After the day has changed once, this returns at once without reading the clock again.
        if (!isFirstLaunchToday) return

        if (firstLaunchDate == DateTimeFormat.formatDate(System.currentTimeMillis())) {
            // With thresholds [10, 20, 30], a saved total of 15 and the short level already
            // flagged, adding 10 gives 25, so only the medium event fires and long waits until 30.
            watchedDuration += duration
            reportShortDuration()
            reportMediumDuration()
            reportLongDuration()
            // The total is written after every addition, so a restart resumes from the latest
            // value.
            saveWatchDuration()
        } else {
            isFirstLaunchToday = false
        }
    }

    /**
     * 保存当前视频总长度到本地
     */
    @JvmStatic
    fun saveWatchDuration() {
        // The date stored is always firstLaunchDate, and status keeps its default 0.
        AppLocalSettings.getInstance().watchVideoDuration
            .setValue(WatchDurationRecord(firstLaunchDate, watchedDuration))
    }

    private fun reportShortDuration() {
        if (!shortThresholdReached && thresholds.size > 0 && watchedDuration >= thresholds[0]) {
            StatisticSender.send(ShortDurationEvent().apply {
                // The event carries the threshold value that was crossed, not the actual watched
                // total.
                setDuration(thresholds[0])
            })
            // Setting the flag stops this level from being sent again, and init sets it from the
            // saved total after a restart.
            shortThresholdReached = true
            trackAppsFlyerEvent("video_over_duration_short", thresholds[0])
        }
    }

    private fun reportMediumDuration() {
        if (!mediumThresholdReached && thresholds.size > 1 && watchedDuration >= thresholds[1]) {
            StatisticSender.send(MediumDurationEvent().apply {
                setDuration(thresholds[1])
            })
            mediumThresholdReached = true
            trackAppsFlyerEvent("video_over_duration_medium", thresholds[1])
        }
    }

    private fun reportLongDuration() {
        if (!longThresholdReached && thresholds.size > 2 && watchedDuration >= thresholds[2]) {
            StatisticSender.send(LongDurationEvent().apply { setDuration(thresholds[2]) })
            longThresholdReached = true
            trackAppsFlyerEvent("video_over_duration_long", thresholds[2])
        }
    }

    private fun trackAppsFlyerEvent(
        eventName: String,
        duration: Long
    ) {
        AppsFlyerLib.getInstance().trackEvent(BaseApplication.getInstance(), eventName, mapOf("duration" to duration))
    }
}
