/*
 * Runs one Glide fetch over a list of urls and leaves the opening of each url to subclasses
 * through open. loadData first takes bytes already pending for the uri. Otherwise it calls open
 * for each url in order, records each try's time and outcome in the loader's ImageStatistics under
 * statisticsKey, and hands the first stream that opens to the callback. cancel only sets a flag,
 * which the loop reads before each url.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher

import android.os.SystemClock
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.ss.android.framework.imageloader.base.selector.ImageByteArraySelector
import com.ss.android.framework.imageloader.base.statistics.ClientType
import com.ss.android.framework.imageloader.base.statistics.DataFailInfo
import com.ss.android.framework.imageloader.base.statistics.DataSuccessInfo
import com.ss.android.framework.imageloader.base.statistics.LoadFrom
import com.ss.android.framework.imageloader.glideloader.GlideLoader
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

/**
 * Fetches a picture from the first of its urls that answers, trying them in turn. Bytes of the
 * picture that an api response is still bringing ([uri] in ImageByteArraySelector) are waited for
 * first. Each try is recorded, under [statisticsKey], for the load's report.
 */
abstract class UrlsFetcher(
    private val urls: List<String>,
    private val uri: String?,
    private val statisticsKey: Any,
    private val clientType: ClientType?
) : DataFetcher<InputStream> {

    /**
     * Written by cancel and read by the loop in loadData, which may run on another thread.
     */
    @Volatile
    protected var cancelled = false

    /** Opens [url]; throws when it gives no picture. */
    @Throws(IOException::class)
    protected abstract fun open(url: String): InputStream

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        preloaded()?.let {
            callback.onDataReady(ByteArrayInputStream(it))
            return
        }
        // Stays this error only when urls is empty. Otherwise it ends as the last url's exception:
        // if urls a and b both fail, the callback gets b's.
        var lastError: Exception = IOException("no url to fetch")
        for (url in urls) {
            if (cancelled) {
                return
            }
            // A try's time covers only open, up to the moment the stream is returned, and not
            // Glide's reading of that stream.
            val start = SystemClock.elapsedRealtime()
            try {
                val stream = open(url)
                record { statistics -> statistics.addSuccess(statisticsKey,
                    DataSuccessInfo(url, SystemClock.elapsedRealtime() - start, clientType, LoadFrom.NETWORK)) }
                callback.onDataReady(stream)
                return
            } catch (e: Exception) {
                record { statistics -> statistics.addFailure(statisticsKey,
                    DataFailInfo(url, SystemClock.elapsedRealtime() - start, clientType, LoadFrom.NETWORK, e)) }
                lastError = e
            }
        }
        callback.onLoadFailed(lastError)
    }

    /**
     * Blocks the fetch thread for up to PRELOAD_WAIT_MILLIS. A timeout or a failed await gives
     * null, and the urls are fetched instead.
     */
    private fun preloaded(): ByteArray? {
        val pending = ImageByteArraySelector.get(uri) ?: return null
        return try {
            runBlocking { withTimeoutOrNull(PRELOAD_WAIT_MILLIS) { pending.await() } }
        } catch (e: Exception) {
            null
        }
    }

    private inline fun record(block: (com.ss.android.framework.imageloader.base.statistics.ImageStatistics) -> Unit) {
        try {
            block(GlideLoader.INSTANCE.statistics)
        } catch (e: UninitializedPropertyAccessException) {
            // no loader built yet: nothing to report to
        }
    }

    override fun cancel() {
        cancelled = true
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.REMOTE

    companion object {
        private const val PRELOAD_WAIT_MILLIS = 3000L
    }
}
