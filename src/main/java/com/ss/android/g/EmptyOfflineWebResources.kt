/*
 * OfflineWebResources that holds nothing: loading and applying config are no-ops, and no response
 * is served for any url. It reports itself as disabled and not ready, lists no channels and has an
 * empty name.
 */
package com.ss.android.g

import android.content.Context
import android.webkit.WebResourceResponse
import com.ss.android.application.ChannelConfig
import com.ss.android.application.OfflineWebResources

class EmptyOfflineWebResources : OfflineWebResources {
    override val name: String
        get() = ""

    override fun load(context: Context, isForceUpdate: Boolean, channel: String?) {
    }

    override fun getResponse(url: String): WebResourceResponse? {
        return null
    }

    override fun applyConfig(config: ChannelConfig) {
    }

    override fun isEnabled(): Boolean {
        return false
    }

    override fun isReady(): Boolean {
        return false
    }

    override fun getChannels(): Set<String> {
        return emptySet()
    }
}
