/*
 * Turns image request callbacks into sampled picture load events. Each callback first asks the
 * reporter whether to sample this event. It then computes an end-to-end time from the view's
 * resume time and a load time from the summed attempt durations. The event is forwarded only when
 * the load time falls inside the allowed window. The single instance sits in a volatile field, and
 * creating it through getInstance(context) also initializes the reporter's context.
 */
package com.ss.android.framework.image.statictics

import android.content.Context
import com.ss.android.framework.imageloader.base.statistics.DataFailInfo
import com.ss.android.framework.imageloader.base.statistics.RequestFailInfo
import com.ss.android.framework.imageloader.base.statistics.RequestMonitor
import com.ss.android.framework.imageloader.base.statistics.RequestSuccessInfo

class PictureStatisticsListener(private val context: Context) : RequestMonitor {

    override fun onSuccess(successInfo: RequestSuccessInfo) {
        if (!PictureStatisticsReporter.shouldReport()) {
            return
        }

        val currTime = System.currentTimeMillis()
        val loadStartTime = successInfo.requestInfo.viewInfo?.resumeTime
        // A null resume time gives -1 and a zero resume time gives 0. Otherwise the result is the
        // elapsed time: resumed at 10,000 with the clock now at 10,450 gives 450.
        val totalDuration = when(loadStartTime) {
            null -> -1L
            0L -> 0L
            else -> currTime - loadStartTime

        }

        // loadDurationTime
        var loadDuration = 0L
        val pictureSize = successInfo.requestInfo.pictureSize

        // The load time adds the durations of every failed attempt, then every successful one,
        // skipping nulls. For example, one failure of 120 and one success of 80 give 200.
        val netRequestFailTask: List<DataFailInfo> =
            successInfo.failInfos.filterNotNull()

        for (dataFailInfo in netRequestFailTask) {
            loadDuration += dataFailInfo.duration // 总的耗时
        }
        for (dataSuccessInfo in successInfo.successInfos.filterNotNull()) {
            loadDuration += dataSuccessInfo.duration // 总的耗时
        }
        // An event whose load time is below 0 or above 300,000 is dropped, with both bounds
        // inclusive.
        if (!isWithinWindow(loadDuration)) return

        var loadFrom: String = successInfo.loadFrom.value

        PictureStatisticsReporter.reportSuccess(
            totalDuration, loadDuration, pictureSize, loadFrom,
            successInfo.extraInfo.isThumbnail, successInfo.extraInfo.extras, successInfo.requestInfo.model
        )
    }

    override fun onFailure(failInfo: RequestFailInfo) {
        if (!PictureStatisticsReporter.shouldReport()) {
            return
        }

        val loadStartTime = failInfo.requestInfo.viewInfo?.resumeTime


        // Unlike the success path, a missing resume time gives 0 here rather than -1.
        val totalDuration = loadStartTime?.let {
            if (it == 0L) 0L else System.currentTimeMillis() - it
        } ?: 0L

        // loadDurationTime
        var loadDuration = 0L

        val netRequestFailTask: List<DataFailInfo> =
            failInfo.failInfos.filterNotNull()

        for (dataFailInfo in netRequestFailTask) {
            loadDuration += dataFailInfo.duration // 总的耗时
        }

        if (isWithinWindow(loadDuration)) {
            // A failure is reported with a size of 0, an empty source and the request's throwable.
            PictureStatisticsReporter.reportFailure(
                totalDuration, loadDuration, 0,
                "", failInfo.requestInfo.throwable,
                failInfo.extraInfo.isThumbnail, failInfo.extraInfo.extras, failInfo.requestInfo.model
            )
        }

    }

    private fun isWithinWindow(durationTime: Long) = when {
        durationTime in 0..300000L -> true
        else -> false
    }

    companion object {
        @Volatile
        private var instance: PictureStatisticsListener? = null

        fun getInstance(): PictureStatisticsListener? {
            return instance
        }

        fun setInstance(instance: PictureStatisticsListener?) {
            this.instance = instance
        }

        @JvmStatic
        fun getInstance(context: Context): PictureStatisticsListener  {
            if (getInstance() != null) {
                return getInstance()!!
            }
            // This locks on ImageMonitorReporter's class, the same lock that reporter uses to
            // create its own singleton. The reporter's context is set before the instance is
            // published, so the reporter is ready when the instance is first used.
            synchronized(ImageMonitorReporter::class.java) {
                if (getInstance() == null) {
                    PictureStatisticsReporter.init(context)
                    setInstance(PictureStatisticsListener(context))

                }
            }
            return getInstance()!!
        }

    }

}
