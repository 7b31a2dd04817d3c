package com.ss.android.application.app.browser.gecko

import android.content.Context
import com.ss.android.network.threadpool.ThreadPools2
import java.io.File

/**
 * Keeps the offline web packages: prepares their folder once offline packages are enabled, and
 * asks the package service for new versions of the channels.
 */
object GeckoClient {

    @Volatile
    @JvmStatic
    var initialized: Boolean = false
        private set

    /**
     * With [autoUpdate], the given channel, or every stored channel when none is given, is checked
     * for a new package in the background.
     */
    @JvmStatic
    fun updateChannelAsync(context: Context, autoUpdate: Boolean, channelName: String?) {
        val settings = GeckoSettings.getInstance()
        if (settings.geckoEnabled.value != true) return
        if (!initialized) {
            File(GeckoConfig.offlineDir).mkdirs()
            initialized = true
        }
        if (!autoUpdate) return
        val channels = channelName?.let { setOf(it) } ?: settings.channels.value.orEmpty()
        if (channels.isEmpty()) return
        ThreadPools2.submit(Runnable {
            com.bytedance.ies.geckoclient.GeckoClient.checkUpdate(context.applicationContext, GeckoConfig.offlineDir, channels)
        })
    }
}
