/*
 * Glide's loader for GlideUrl models that sends each request through the app's retrofit Client and
 * records each try with the given ClientType.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.url

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bytedance.retrofit2.client.Client
import com.ss.android.framework.imageloader.base.statistics.ClientType
import com.ss.android.framework.imageloader.glideloader.datafetcher.RetrofitUrlListFetcher
import java.io.InputStream

/**
 * Loads plain urls through the app's own http client, named by [clientType] in reports.
 */
class UrlTypedLoaderFactory(context: Context, private val client: Client, private val clientType: ClientType) :
    ModelLoaderFactory<GlideUrl, InputStream> {

    /**
     * The application context is kept rather than the one passed in, so the factory holds no
     * activity.
     */
    private val context: Context = context.applicationContext

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> {
        return object : ModelLoader<GlideUrl, InputStream> {
            override fun buildLoadData(url: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
                val text = url.toStringUrl()
                // Same shape as the OkHttp loader: one url, no uri and the url text as the
                // statistics key. A failure here is one recorded failed try, followed by
                // onLoadFailed.
                return ModelLoader.LoadData(url, RetrofitUrlListFetcher(context, client, clientType, listOf(text), null, text))
            }

            override fun handles(url: GlideUrl): Boolean = true
        }
    }

    /** The client belongs to the app, which keeps it. */
    override fun teardown() {
    }
}
