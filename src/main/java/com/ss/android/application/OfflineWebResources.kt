/*
 * A named source of offline web resources that serves cached responses for URLs and is loaded per
 * channel.
 */
package com.ss.android.application

import android.content.Context
import android.webkit.WebResourceResponse

interface OfflineWebResources {

    val name: String

    /**
     * Returns null when nothing is stored for the URL, so the caller can fall back to the network.
     */
    fun getResponse(url: String): WebResourceResponse?

    fun load(context: Context, isForceUpdate: Boolean, channel: String?)

    fun applyConfig(config: ChannelConfig)

    fun isEnabled(): Boolean

    fun getChannels(): Set<String>

    fun isReady(): Boolean
}
