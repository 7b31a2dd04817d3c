package com.ss.android.framework.imageloader.base.statistics

import com.ss.android.framework.imageloader.base.BaseImageLoader

/**
 * Hears the end of every load, to report it. The loader's monitors are set by its option.
 */
interface RequestMonitor {

    fun onSuccess(successInfo: RequestSuccessInfo)

    fun onFailure(failInfo: RequestFailInfo)

    companion object {
        /** A monitor that fails is reported as a warning and the others still hear the load. */
        fun handleSucceedInfo(info: RequestSuccessInfo) {
            for (monitor in BaseImageLoader.statisticsMonitors) {
                try {
                    monitor.onSuccess(info)
                } catch (e: Throwable) {
                    BaseImageLoader.errorMonitor?.reportWarning(e)
                }
            }
        }

        fun handleFailInfo(info: RequestFailInfo) {
            for (monitor in BaseImageLoader.statisticsMonitors) {
                try {
                    monitor.onFailure(info)
                } catch (e: Throwable) {
                    BaseImageLoader.errorMonitor?.reportWarning(e)
                }
            }
        }
    }
}
