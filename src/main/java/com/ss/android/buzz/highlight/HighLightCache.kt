/*
 * A highlight source backed by a cache store named "OMHighLight". The store is created on
 * construction using the application context taken from ServiceManager. A background cleanup is
 * started once the store is built.
 */
package com.ss.android.buzz.highlight

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.i18n.cache.builder.CacheBuilder
import com.ss.android.i18n.cache.base.CacheStore
import com.ss.android.network.threadpool.ThreadPools2
import com.ss.android.utils.app.AppContext

class HighLightCache : HighLightSource {
    private var cache: CacheStore? = null
    private var initialized = false
    private val extras: MutableMap<String, Any> = mutableMapOf()
    private val counts: MutableMap<String, Int> = mutableMapOf()

    /**
     * Construction always triggers setup, so callers never need to call init before use.
     */
    init {
        init(ServiceManager.getService(AppContext::class.java).getContext())
    }

    fun init(context: Context) {
        // Makes repeated calls no-ops, so the store is built and cleaned only once per instance.
        if (initialized) {
            return
        }
        cache = CacheBuilder()
            .setup(context.applicationContext, "OMHighLight")
            .build()

        // Cache maintenance runs in the background; failures are ignored
        ThreadPools2.backgroundExecutor.execute {
            // Exceptions from cleanUp are swallowed, so a failed cleanup leaves the cache usable.
            try {
                cache?.cleanUp()
            } catch (e: Exception) {
            }
        }
        initialized = true
    }

    companion object
}
