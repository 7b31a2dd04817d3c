/*
 * Serves short share urls from an in-memory LRU cache keyed by the original url (config.title),
 * and fetches them through ShortUrlFetcher on a miss. getShortUrl is the interactive path: it
 * answers from the cache, or shows a loading dialog while fetching. It hands a found short url to
 * callback.onError and reports having none through onComplete. fetchShortUrlAsync is the non-UI
 * path and falls back to the original url. Both paths go through fetchShortUrl, which is the only
 * place that fills the cache.
 */
package com.ss.android.application.social.impl

import android.app.Activity
import android.content.Context
import android.util.LruCache
import androidx.fragment.app.FragmentActivity
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.channel.ShareCallback
import com.ss.android.application.article.share.channel.ShareIntentLauncher
import com.ss.android.application.share.stub.ShareTokenProvider
import com.ss.android.application.share.stub.ShareUrlChecker
import com.ss.android.application.social.ShareStatisticsTracker
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.dialog.LoadingDialogFragment
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object ShortUrlPool : ShareTokenProvider, ShareIntentLauncher {
    /**
     * Holds at most 16 entries, and the least recently used entry is evicted first.
     */
    private val shortUrlCache: LruCache<String, String>
    private val fetcher = ShortUrlFetcher()

    init {
        val maxCacheSize = 16
        shortUrlCache = LruCache(maxCacheSize)
    }

    fun getShortUrl(activity: Activity, config: ShareRequestInfo, callback: ShareCallback) {
        val originUrl = config.title
        val statistics = ShareStatisticsTracker()
        statistics.trackEvent {
            BuzzEvents.RequestShortUrl(it)
        }
        // A null or empty url records a fail result and calls back immediately, with no dialog and
        // no request.
        if (originUrl.isNullOrEmpty()) {
            statistics.trackResult("fail", "url is empty") {
                BuzzEvents.RequestShortUrlResult(it)
            }
            callback.onComplete()
            return
        }
        val shortUrl = shortUrlCache[originUrl]
        if (shortUrl == null) {
            // Runs on the main dispatcher so the dialog can be shown and dismissed. The scope is
            // new and has no parent job.
            CoroutineScope(ThreadPools.fastMainDispatcher).launch {
                val loadingDialog = LoadingDialogFragment.newInstance(null)
                // Throws ClassCastException if the activity is not a FragmentActivity.
                loadingDialog.show((activity as FragmentActivity).supportFragmentManager)

                // Suspends here without blocking the main thread while the fetch runs on the api
                // dispatcher, for up to 5000 ms.
                val url = fetchShortUrl(config)

                statistics.trackResult(if (url.isNullOrEmpty()) "fail" else "success") {
                    it.addParam("load_from", "network")
                    BuzzEvents.RequestShortUrlResult(it)
                }

                if (url.isNullOrEmpty()) {
                    callback.onComplete()
                } else {
                    callback.onError(url)
                }
                // Dismisses even when the activity's state has already been saved.
                loadingDialog.dismissAllowingStateLoss()
            }
        } else {
            statistics.trackResult("success") {
                it.addParam("load_from", "memory")
                BuzzEvents.RequestShortUrlResult(it)
            }
            callback.onError(shortUrl)
        }
    }

    /**
     * The share pages' launcher: the url's short form comes back through onError, or onComplete
     * when there is none; the flag asks for the app-link form of the short url.
     */
    override fun launch(activity: Activity, directShareChannelName: String, callback: ShareCallback,
                        supportsImageShare: Boolean) {
        getShortUrl(activity, ShareRequestInfo(directShareChannelName, supportsImageShare, false), callback)
    }

    // Null when no short url could be fetched, including when the request timed out.
    suspend fun fetchShortUrl(config: ShareRequestInfo): String? {
        val originUrl = config.title
        val result = try {
            // On timeout, await rethrows TimeoutCancellationException, which is a
            // CancellationException and is caught here.
            fetcher.fetchShortUrl(config).await()
        } catch (e: CancellationException) {
            null
        }
        if (result != null) {
            // A non-null result implies a non-null title, because the fetcher sends no request for
            // a null url, so the key is never null.
            shortUrlCache.put(originUrl, result)
        }
        return result
    }

    override suspend fun fetchShortUrlAsync(context: Context, config: ShareRequestInfo): Deferred<String?> {
        return CoroutineScope(contextJob(context) + ThreadPools.apiDispatcher).async {
            ServiceManager.getService(ShareUrlChecker::class.java).reset()
            // A null title returns null without touching the cache.
            val originUrl = config.title ?: return@async config.title
            if (shortUrlCache[originUrl].isNullOrEmpty()) {
                fetchShortUrl(config)
            }
            // If the fetch failed, the original url is returned. For example, title "u" with no
            // cached entry and a null fetch yields "u".
            shortUrlCache[originUrl] ?: config.title
        }
    }
}
