/*
 * Warms DNS for a fixed set of hosts some seconds after startup. init2 schedules the work 7000 ms
 * later on the ThreadPools2 handler, which hands it to the executor so the network calls run off
 * the handler's thread. The host list is chosen when that work runs, from a feature flag. load
 * does nothing.
 */
package com.ss.android.article.pagenewark.init2

import android.app.Application
import com.bytedance.i18n.business.framework.init.service.FeatureInitializer
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.servicecache.loadFirst
import com.ss.android.network.AbsNetworkClient
import com.ss.android.network.threadpool.ThreadPools2

class DnsPrefetchInitializer : FeatureInitializer {
    private val prefetchDelayMillis = 7000L
    private val defaultHosts = arrayOf(
        "api.service-a.example/dnsprefetch",
        "h5.service-a.example/dnsprefetch",
        "img-va.cdn-a.example",
        "s0.static-a.example",
        "p0.static-a.example"
    )
    private val sgHosts = arrayOf(
        "api.service-b.example/dnsprefetch",
        "h5.service-b.example/dnsprefetch",
        "img.cdn-a.example",
        "s0.static-b.example",
        "p0.static-b.example"
    )

    override fun init2(application: Application) {
        ThreadPools2.getHandler().postDelayed({ prefetchHosts() }, prefetchDelayMillis)
    }

    override fun load(targetProcess: String?) {}

    private fun prefetchHosts() {
        ThreadPools2.executor.execute {
            selectHosts().forEach { host ->
                try {
                    // Each entry gets an https prefix, so one with a /dnsprefetch path becomes a
                    // full URL. A failure on one host, including a missing client, is swallowed
                    // and the loop moves on.
                    AbsNetworkClient.getInstance()!!.prefetch("https://$host")
                } catch (t: Throwable) {}
            }
        }
    }

    /**
     * The flag is read when prefetching runs, not when init2 is called, so the 7 s delay applies
     * before it is checked.
     */
    private fun selectHosts() = FeatureFlagService::class.java.loadFirst().isSgEnabled.let {
        if (it) sgHosts else defaultHosts
    }
}
