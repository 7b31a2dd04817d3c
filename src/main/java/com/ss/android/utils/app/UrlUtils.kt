package com.ss.android.utils.app

import java.io.IOException
import java.net.URLDecoder
import java.net.URLEncoder

/** Query strings and the checks of addresses that the network code and the browser make. */
object UrlUtils {

    /**
     * [text] made fit for an HTTP header value, as the user agent is sent: characters outside
     * printable ASCII (which OkHttp refuses in a header) are dropped, so "Agent/1.0 (Zoë)" gives
     * "Agent/1.0 (Zo)".
     */
    @JvmStatic
    fun hash(text: String?): String? = text?.filter { it == '\t' || it in ' '..'~' }

    /** "k1=v1&k2=v2", each key and value encoded in [charset]; null values are left out. */
    @JvmStatic
    fun encodeParams(params: Map<String, String?>?, charset: String): String =
        params.orEmpty().entries.filter { it.value != null }.joinToString("&") {
            URLEncoder.encode(it.key, charset) + "=" + URLEncoder.encode(it.value, charset)
        }

    /** Adds the pairs of the query string [query] ("a=1&b=2", decoded as UTF-8) to [out]. */
    @JvmStatic
    @Throws(IOException::class)
    fun parseQuery(query: String?, out: MutableMap<String, String>) {
        if (query.isNullOrEmpty()) return
        for (pair in query.split('&')) {
            if (pair.isEmpty()) continue
            val index = pair.indexOf('=')
            val key = if (index >= 0) pair.substring(0, index) else pair
            val value = if (index >= 0) pair.substring(index + 1) else ""
            try {
                out[URLDecoder.decode(key, "UTF-8")] = URLDecoder.decode(value, "UTF-8")
            } catch (e: IllegalArgumentException) {
                throw IOException("bad query part: $pair", e)
            }
        }
    }

    @JvmStatic
    fun isHttpUrl(url: String?): Boolean =
        url != null && (url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true))
}
