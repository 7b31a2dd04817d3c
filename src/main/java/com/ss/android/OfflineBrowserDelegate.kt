/*
 * Implements the offline web-resource service on top of Gecko singletons. applyConfig pushes
 * channel config into GeckoSettings, load asks GeckoClient to update channels, and getResponse
 * serves cached responses from OfflineCache. isEnabled reads GeckoClient's initialization flag,
 * while isReady reads the gecko-enabled setting, so the two report separate conditions.
 */
package com.ss.android

import android.content.Context
import android.webkit.WebResourceResponse

import com.ss.android.application.ChannelConfig
import com.ss.android.application.OfflineWebResources
import com.ss.android.application.app.browser.gecko.GeckoClient
import com.ss.android.application.app.browser.gecko.GeckoConfig
import com.ss.android.application.app.browser.gecko.GeckoSettings
import com.ss.android.application.app.browser.gecko.OfflineCache

class OfflineBrowserDelegate : OfflineWebResources {

    override fun applyConfig(config: ChannelConfig) {
        GeckoSettings.getInstance().updateSettings(config)
    }

    override fun load(context: Context, autoUpdate: Boolean, channelName: String?) {
        GeckoClient.updateChannelAsync(context, autoUpdate, channelName)
    }

    override fun getResponse(url: String): WebResourceResponse? {
        return OfflineCache.loadOfflineResponse(url)
    }

    override val name: String
        get() = GeckoConfig.offlineDir

    override fun isEnabled(): Boolean {
        return GeckoClient.initialized
    }

    override fun getChannels(): Set<String> {
        // This reads the current value of the settings' channel set on each call.
        return GeckoSettings.getInstance().channels.value
    }

    override fun isReady(): Boolean {
        return GeckoSettings.getInstance().geckoEnabled.value
    }
}
