package com.ss.android.framework.imageloader.base

import android.content.Context
import com.ss.android.framework.imageloader.base.request.ImageOption
import com.ss.android.framework.imageloader.base.statistics.ClientType
import com.ss.android.framework.imageloader.base.statistics.RequestMonitor
import kotlinx.coroutines.CoroutineDispatcher
import java.io.File
import java.util.concurrent.ExecutorService
import kotlin.coroutines.CoroutineContext

/**
 * Image Loader options
 *
 * They are used to construct [BaseImageLoader],
 * [BaseImageLoader] will follow these configs
 *
 * It contains some basic and important controls.
 *
 * @param context The global [Context]
 * @param backgroundPool The [ExecutorService] that used for background tasks
 * @param imageFetchingPool The [ExecutorService] that used for fetching
 * @param debugEnabled The switch to control whether debug logging is enabled
 * @param monitorEnabled The switch to control whether image monitor is enable
 *
 */

class ImageLoaderOption @JvmOverloads constructor(
    // Required
    val context: Context,
    val backgroundPool: ExecutorService,
    val imageFetchingPool: ExecutorService,
    val imageNetwortPool: ExecutorService,

    // Optional
    var errorMonitor: ErrorReporter? = null,

    var debugEnabled: Boolean = true,
    var monitorEnabled: Boolean = false,

    // cache limit
    var memoryCacheSize: Long? = null,
    var diskCacheSize: Long? = null,

    // failure control
    var enableRetry: Boolean = false,

    var defaultOption: ImageOption? = null,

    // cache related
    var cacheConfig: ImageCacheConfig? = null
) {

    /**
     * Get local cache dir
     */
    val diskCacheDir: File by lazy {
        // Created on the first read of diskCacheDir, under context.cacheDir, and not on
        // construction.
        File(context.cacheDir.absolutePath, "hashedimages").apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    // Optional
    val requestMonitors: MutableList<RequestMonitor> by lazy {
        // BaseImageLoader keeps a reference to this same list, so monitors added later through
        // addRequestMonitor are still seen.
        ArrayList<RequestMonitor>()
    }

    /**
     * An HTTP client could be initialized
     * when the entire framework is constructing.
     * The application could provide the client
     */
    var httpClient: com.bytedance.retrofit2.client.Client? = null
        /**
         * httpClient and clientType are only set together, through configureClient, so they are
         * either both null or both set.
         */
        private set

    /**
     * The name of the client that is being used.
     */
    var clientType: ClientType? = null
        private set

    /**
     * Specify the client that is being used.
     */
    fun configureClient(client: com.bytedance.retrofit2.client.Client, clientType: ClientType) {
        this.httpClient = client
        this.clientType = clientType
    }

    fun addRequestMonitor(monitor: RequestMonitor) {
        requestMonitors.add(monitor)
    }

    /**
     * Each dispatched block is handed straight to imageFetchingPool.execute. If the pool rejects
     * the task, for example after shutdown, execute throws.
     */
    val fetchDispatcher: CoroutineDispatcher = object : CoroutineDispatcher() {
        override fun dispatch(context: CoroutineContext, block: Runnable) {
            imageFetchingPool.execute(block)
        }

    }

    /**
     * Same as fetchDispatcher but on imageNetwortPool. BaseImageLoader exposes this one as
     * networkDispatcher.
     */
    val networkDispatcher: CoroutineDispatcher = object : CoroutineDispatcher() {
        override fun dispatch(context: CoroutineContext, block: Runnable) {
            imageNetwortPool.execute(block)
        }
    }
}
