/*
 * Glide's loader for GlideUrl models that sends each request through the given OkHttp
 * Call.Factory, one url per fetch.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.url

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.ss.android.framework.imageloader.glideloader.datafetcher.urllist.OkHttpUrlsFetcher
import okhttp3.Call
import java.io.InputStream

/**
 * Loads plain urls through the loader's OkHttp client instead of Glide's own connection.
 */
class UrlLoaderFactory(context: Context, private val client: Call.Factory) : ModelLoaderFactory<GlideUrl, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> {
        return object : ModelLoader<GlideUrl, InputStream> {
            /**
             * The GlideUrl stays the cache key. The fetcher gets a single url, no uri, and the url
             * text as the key its try is recorded under in the statistics.
             */
            override fun buildLoadData(url: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
                val text = url.toStringUrl()
                return ModelLoader.LoadData(url, OkHttpUrlsFetcher(client, listOf(text), null, text))
            }

            /**
             * Claims every GlideUrl it is asked about.
             */
            override fun handles(url: GlideUrl): Boolean = true
        }
    }

    /** The client belongs to the loader's builder, which keeps it. */
    override fun teardown() {
    }
}
