/*
 * Glide factory that hands each build call a new UrlListTypedLoader sharing the application
 * context, Client and ClientType given at construction. Unlike UrlListLoaderFactory, the client is
 * required and has no fallback.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.urllist

import android.content.Context
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bytedance.retrofit2.client.Client
import com.ss.android.framework.imageloader.base.model.ImageSource
import com.ss.android.framework.imageloader.base.statistics.ClientType
import java.io.InputStream

class UrlListTypedLoaderFactory(context : Context, private val client : Client, private val clientType : ClientType) : ModelLoaderFactory<ImageSource, InputStream> {
    private val context : Context = context.applicationContext
    override fun build(multiFactory : MultiModelLoaderFactory) : ModelLoader<ImageSource, InputStream> {
        return UrlListTypedLoader(context, client, clientType)
    }

    /**
     * Nothing is released; the Client stays with whoever passed it in.
     */
    override fun teardown() {

    }

}
