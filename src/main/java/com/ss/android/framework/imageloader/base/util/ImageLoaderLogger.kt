package com.ss.android.framework.imageloader.base.util

import android.util.Log
import com.ss.android.framework.imageloader.base.BaseImageLoader

/**
 * The image loader's log. The limit says how much is written: ERROR(1), WARNING(2), INFO(3),
 * DEBUG(4), VERBOSE(5); errors and warnings also go to the loader's error reporter.
 */
object ImageLoaderLogger {
    private const val TAG = "ImageLoader"
    private const val ERROR = 1
    private const val WARNING = 2
    private const val DEBUG = 4

    @Volatile
    private var limit = ERROR

    val instance: ImageLoaderLogger
        get() = this

    fun setLimit(limit: Int) {
        this.limit = limit
    }

    @JvmStatic
    fun log(tag: String, method: String, message: String) {
        if (limit >= DEBUG) {
            Log.d(TAG, "$tag.$method: $message")
        }
    }

    @JvmStatic
    fun logWarning(e: Throwable) {
        if (limit >= WARNING) {
            Log.w(TAG, e.message, e)
        }
        BaseImageLoader.errorMonitor?.reportWarning(e)
    }

    @JvmStatic
    fun logError(e: Throwable) {
        Log.e(TAG, e.message, e)
        BaseImageLoader.errorMonitor?.reportError(e)
    }

    @JvmStatic
    fun logError(tag: String, method: String, message: String, e: Throwable? = null) {
        Log.e(TAG, "$tag.$method: $message", e)
        e?.let { BaseImageLoader.errorMonitor?.reportError(it) }
    }
}
