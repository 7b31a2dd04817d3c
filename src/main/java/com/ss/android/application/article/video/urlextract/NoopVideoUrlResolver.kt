/*
 * NetworkRequester that makes no request: every method returns at once with an empty map, an empty
 * string or null, and ignores its arguments.
 */
package com.ss.android.application.article.video.urlextract

import com.ss.android.application.article.video.NetworkRequester
import com.ss.android.application.article.video.VideoProxyConfig

class NoopVideoUrlResolver : NetworkRequester {
    override fun requestMap(url: String, useAsync: Boolean): Map<String, Any> {
        return mutableMapOf()
    }

    override fun parseResponse(config: VideoProxyConfig): String {
        return ""
    }

    override fun request(srcUrl: String, regular: String?): String? {
        return null
    }

    override fun requestAsync(url: String, regular: String?): String {
        return ""
    }
}
