/*
 * Base for concrete image loaders. The constructor copies the pools, network dispatcher, disk
 * cache folder and default request option from an ImageLoaderOption into instance fields. Its init
 * block writes the debug, monitor and error settings into companion fields that every loader
 * shares, so the loader built last sets their values for the whole process. The paused flag is
 * plain state that setPaused writes and isPaused reads.
 */
package com.ss.android.framework.imageloader.base

import android.content.Context
import com.ss.android.framework.imageloader.base.util.ImageLoaderLogger
import com.ss.android.framework.imageloader.base.util.ImageTaskScheduler
import com.ss.android.framework.imageloader.base.request.ImageOption
import com.ss.android.framework.imageloader.base.statistics.RequestMonitor
import kotlinx.coroutines.CoroutineDispatcher
import java.io.File
import java.util.concurrent.ExecutorService

abstract class BaseImageLoader(option: ImageLoaderOption) : ImageLoaderService {

    companion object {
        var debugEnabled: Boolean = false

        var monitorEnabled: Boolean = false

        var errorMonitor: ErrorReporter? = null

        var statisticsMonitors: List<RequestMonitor> = emptyList()

        /**
         * Ten mebibytes (10485760 bytes); the init block never changes it.
         */
        var maxDiskCacheSize: Long = 10L * 1024 * 1024
    }

    val appContext: Context = option.context.applicationContext

    private val backgroundExecutor: ExecutorService = option.backgroundPool
    val imageFetchingPool: ExecutorService = option.imageFetchingPool

    val networkDispatcher: CoroutineDispatcher = option.networkDispatcher

    /**
     * If the options hold no default, a new ImageOption is used.
     */
    val defaultOption: ImageOption = option.defaultOption ?: ImageOption()

    val diskCacheDir: File = option.diskCacheDir

    private var paused = false

    fun setPaused(p: Boolean) {
        paused = p
    }

    val isPaused: Boolean
        get() = paused

    init {
        debugEnabled = option.debugEnabled
        monitorEnabled = option.monitorEnabled
        statisticsMonitors = option.requestMonitors

        ImageTaskScheduler.instance.setExecutor(option.backgroundPool)
        if (debugEnabled) {
            ImageLoaderLogger.instance.setLimit(3)
        }

        errorMonitor = option.errorMonitor
    }
}
