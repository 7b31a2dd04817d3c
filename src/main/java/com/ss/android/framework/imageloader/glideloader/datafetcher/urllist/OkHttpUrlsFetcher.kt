/*
 * Opens each url for UrlsFetcher with an OkHttp call. It keeps the current call and the answering
 * body so that cancel and cleanup can reach them.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.urllist

import com.bumptech.glide.load.HttpException
import com.ss.android.framework.imageloader.base.statistics.ClientType
import com.ss.android.framework.imageloader.glideloader.datafetcher.UrlsFetcher
import okhttp3.Call
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.InputStream

/**
 * Fetches through OkHttp, from the first url that answers.
 */
class OkHttpUrlsFetcher(
    private val client: Call.Factory, urls: List<String>, uri: String?, statisticsKey: Any
) : UrlsFetcher(urls, uri, statisticsKey, ClientType.OKHTTP3) {

    @Volatile
    private var call: Call? = null
    private var body: ResponseBody? = null

    override fun open(url: String): InputStream {
        val newCall = client.newCall(Request.Builder().url(url).build())
        // Stored before execute, so a cancel during the blocking request stops this call. execute
        // then throws, and that is recorded as a failed try.
        call = newCall
        val response = newCall.execute()
        val responseBody = response.body()
        if (!response.isSuccessful || responseBody == null) {
            // Closing the failed response frees its connection before the next url is tried.
            response.close()
            throw HttpException(response.message(), response.code())
        }
        body = responseBody
        return responseBody.byteStream()
    }

    override fun cleanup() {
        body?.close()
        body = null
    }

    override fun cancel() {
        super.cancel()
        call?.cancel()
    }
}
