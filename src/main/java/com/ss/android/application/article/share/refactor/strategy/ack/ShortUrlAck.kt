/*
 * Reports each short-to-long URL mapping to the server's short_url/ack endpoint in the background,
 * sending a request event before the call and a result event after it. Successful acks go into a
 * 16-entry LRU cache so repeats skip the network, and are removed from the optional AckStore.
 * Failed or throwing acks are added to that store. reset() replays every pending ack from the
 * store with from set to fail_ack_retry, so a failed ack is tried again on each later reset until
 * it succeeds.
 */
package com.ss.android.application.article.share.refactor.strategy.ack

import android.util.LruCache
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.events.ShareEvents
import com.ss.android.application.share.stub.ShareUrlChecker
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ConfigProvider
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class ShortUrlAck : ShareUrlChecker {

    /**
     * Maps a short URL to its long URL; once 16 entries are held, adding another evicts the least
     * recently used one.
     */
    private val cache = LruCache<String, String>(16)

    /**
     * Resolved once at construction; null when the provider is EmptyAckStoreProvider, and every
     * store call below is then skipped.
     */
    private val store =
        ServiceManager.getService(AckStoreProvider::class.java).getAckStore()

    fun requestAck(shortUrl: String?, longUrl: String?, from: String) {
        CoroutineScope(ThreadPools.apiDispatcher).launch {
            val config = ServiceManager.getService(ConfigProvider::class.java).getConfig()

            val requestEvent = ShareEvents.ShortUrlAckResult()
            requestEvent.setShortUrl(shortUrl)
            requestEvent.setFrom(from)

            try {
                ShareEvents.ShortUrlAckRequest().apply {
                    this.setFrom(from)
                    this.setShortUrl(shortUrl)
                }.let { StatisticSender.send(it) }

                // Blank input is reported as a failure but never stored, since an item needs both
                // URLs.
                if (shortUrl.isNullOrBlank() || longUrl.isNullOrBlank()) {
                    requestEvent.setResult("fail")
                    requestEvent.setMessage("short url is $shortUrl longUrl is $longUrl")
                } else {
                    val cacheItem = cache.get(shortUrl)

                    // A cache hit only marks the event as coming from the cache and makes no
                    // request, whatever long URL is passed.
                    if (cacheItem.isNullOrBlank()) {
                        val params = mapOf("short_url" to shortUrl, "long_url" to longUrl)
                        val httpResult = ServiceManager.getService(HttpClient::class.java)
                            .getWithQuery("${config.apiHost}/short_url/ack", GsonProvider.getGson().toJson(params))

                        val ackResultJson = JSONObject(httpResult)
                        // Only a "message" field equal to "success" counts as a pass; a missing
                        // field gives an empty string and a fail.
                        val resultPass = ackResultJson.optString("message") == "success"

                        if (resultPass) {
                            requestEvent.setResult("success")
                            cache.put(shortUrl, longUrl)
                            store?.removeAck(ShortUrlAckItem(shortUrl, longUrl))
                        } else {
                            requestEvent.setResult("fail")
                            store?.addFailedAck(ShortUrlAckItem(shortUrl, longUrl))
                        }

                        requestEvent.setDataFrom("network")
                        requestEvent.setMessage(httpResult)
                    } else {
                        requestEvent.setDataFrom("cache")
                    }
                }
            } catch (e: Exception) {
                requestEvent.setResult("fail")
                // Parse or network errors land here; the pair is kept for retry only when both
                // URLs are present.
                if (!shortUrl.isNullOrBlank() && !longUrl.isNullOrBlank()) {
                    store?.addFailedAck(ShortUrlAckItem(shortUrl, longUrl))
                }
            }

            // Sent on every path, including the exception path, after the try/catch.
            StatisticSender.send(requestEvent)
        }
    }

    /**
     * Each pending item starts its own requestAck coroutine, so retries run concurrently and add
     * or remove their own store entries.
     */
    override fun reset() {
        // Retry the acks that failed before
        CoroutineScope(ThreadPools.backgroundDispatcher).launch {
            store?.getPendingAcks()?.forEach {
                requestAck(it.ShortUrl, it.longUrl, "fail_ack_retry")
            }
        }
    }

    /**
     * True for any URL containing the ack path, such as the request this class makes.
     */
    override fun isBlockedUrl(url: String): Boolean {
        return url.contains("/short_url/ack")
    }
}
