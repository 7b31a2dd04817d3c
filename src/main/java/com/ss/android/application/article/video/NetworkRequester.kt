/*
 * Declares network operations to implement: two string requests that may throw, a map request,
 * parsing of a VideoProxyConfig response, and a nested URL filter.
 */
package com.ss.android.application.article.video

interface NetworkRequester {
  @Throws(Throwable::class)
  fun request(getUrl: String, data: String?): String?
  fun requestMap(getUrl: String, gzip: Boolean): Map<String, Any>
  @Throws(Throwable::class)
  fun requestAsync(getUrl: String, postData: String?): String

  interface UrlFilter {
    fun filterUrl(originUrl: String): String
  }

  @Throws(Throwable::class)
  fun parseResponse(config: VideoProxyConfig): String
}
