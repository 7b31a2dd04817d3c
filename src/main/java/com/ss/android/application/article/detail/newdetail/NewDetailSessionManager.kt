package com.ss.android.application.article.detail.newdetail

import android.util.LruCache
import com.bytedance.common.utility.NetworkClient
import com.ss.android.network.threadpool.ThreadPools2
import com.ss.android.utils.kit.Logger
import java.util.Collections

/**
 * Fetches the web pages of articles ahead of their detail page (the feed asks for the articles it
 * shows), so the page can open from what was fetched. There is one manager per preload mode of the
 * settings (DisplaySettings.getDetailWebPreload()): modes 1 and 2 preload, any other value (-1 by
 * default) means no preload.
 */
class NewDetailSessionManager private constructor(val type: Int) {

    /** The fetched pages by url; the oldest are dropped beyond MAX_PAGES. */
    private val pages = LruCache<String, String>(MAX_PAGES)

    /** Urls being fetched now, so one url is fetched once at a time. */
    private val loading = Collections.synchronizedSet(HashSet<String>())

    /**
     * Fetches the page of [url] in the background unless it is fetched or being fetched. A failed
     * fetch is forgotten, so a later call tries again.
     */
    fun preload(url: String?) {
        if (url.isNullOrEmpty() || isPreloaded(url) || !loading.add(url)) {
            return
        }
        val client = NetworkClient.getDefault()
        if (client == null) {
            loading.remove(url)
            return
        }
        ThreadPools2.getExecutor().execute {
            try {
                client.executeGet(url)?.let { pages.put(url, it) }
            } catch (e: Exception) {
                Logger.w(TAG, "preload failed: $url", e)
            } finally {
                loading.remove(url)
            }
        }
    }

    /** Whether the page of [url] was fetched and is still kept. */
    fun isPreloaded(url: String): Boolean = pages.get(url) != null

    companion object {
        private const val TAG = "NewDetailSession"
        private const val MAX_PAGES = 8

        private val managers = HashMap<Int, NewDetailSessionManager>()

        /** The manager of the preload [type], or null when that mode preloads nothing. */
        @JvmStatic
        fun obtain(type: Int): NewDetailSessionManager? {
            if (type != 1 && type != 2) {
                return null
            }
            synchronized(managers) {
                return managers.getOrPut(type) { NewDetailSessionManager(type) }
            }
        }
    }
}
