/*
 * Fetches a picture's bytes through a retrofit Client for the url-by-url loop in UrlsFetcher. Each
 * open sends one request and either hands back the answering body's stream, kept in stream for
 * cleanup to close, or throws so the loop records a failed try and moves on.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher

import android.content.Context
import com.bumptech.glide.load.HttpException
import com.bytedance.retrofit2.client.Client
import com.bytedance.retrofit2.client.Request
import com.ss.android.framework.imageloader.base.model.ImageSource
import com.ss.android.framework.imageloader.base.statistics.ClientType
import java.io.InputStream

/**
 * Fetches through the app's own http client (TTNet), from the first url that answers.
 */
class RetrofitUrlListFetcher(
    context: Context, private val client: Client, clientType: ClientType, urls: List<String>, uri: String?,
    statisticsKey: Any
) : UrlsFetcher(urls, uri, statisticsKey, clientType) {

    /**
     * Takes the urls and uri from the source and uses the source itself as the key its tries are
     * recorded under.
     */
    constructor(context: Context, client: Client, clientType: ClientType, source: ImageSource) :
        this(context, client, clientType, source.urlList, source.uri, source)

    private var stream: InputStream? = null

    override fun open(url: String): InputStream {
        val response = client.execute(Request.Builder().url(url).build())
        val body = response.body
        // A status outside 2xx, such as 404, or a missing body counts as a failed try.
        if (response.status !in 200..299 || body == null) {
            runCatching { body?.k_()?.close() }
            throw HttpException(response.reason, response.status)
        }
        return body.k_().also { stream = it }
    }

    override fun cleanup() {
        stream?.close()
        stream = null
    }
}
