/*
 * Glide factory that gives each build call a new UrlListLoader with the application context. The
 * loader uses the caller's client, or a single OkHttpClient held in the companion object when the
 * caller passed null.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.urllist

import android.content.Context
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.ss.android.framework.imageloader.base.model.ImageSource
import okhttp3.Call
import okhttp3.OkHttpClient
import java.io.InputStream

class UrlListLoaderFactory(context : Context, private val client : Call.Factory?) : ModelLoaderFactory<ImageSource, InputStream> {
    private val context : Context = context.applicationContext

    override fun build(multiFactory : MultiModelLoaderFactory) : ModelLoader<ImageSource, InputStream> {
        return UrlListLoader(
            context, client ?: internalClient
        )
    }

    /**
     * Nothing is released here; the fallback client lives in the companion object and outlives
     * every factory.
     */
    override fun teardown() {

    }

    companion object {

        // Fallback client used when no client is passed in, created on first use
        private val internalClientLazy = lazy { OkHttpClient() }

        /**
         * Delegates to the lazy, so the OkHttpClient is built the first time a factory with no
         * client builds a loader, and every later such factory reuses it.
         */
        val internalClient : Call.Factory by internalClientLazy
    }
}
