/*
 * Glide model loader that accepts an ImageSource only when its URL list is non-empty and fetches
 * it over OkHttp. Each load gets a fetcher built from the shared Call.Factory, the source's URL
 * list and uri, and the source itself.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.urllist

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.ss.android.framework.imageloader.base.model.ImageSource
import okhttp3.Call
import java.io.InputStream

class UrlListLoader(context : Context, private val client : Call.Factory) : ModelLoader<ImageSource, InputStream> {
    private val context : Context = context.applicationContext

    override fun buildLoadData(imageUrlList : ImageSource, width : Int, height : Int, options : Options) : ModelLoader.LoadData<InputStream>? {
        // The cache key is the ImageSource itself, so two sources that are equal by equals and
        // hashCode share one cached entry.
        return ModelLoader.LoadData(ObjectKey(imageUrlList), OkHttpUrlsFetcher(client, imageUrlList.urlList, imageUrlList.uri, imageUrlList))
    }

    override fun handles(imageUrlList : ImageSource) : Boolean {
        // An empty URL list makes this loader decline the model, so Glide tries its other loaders.
        return imageUrlList.urlList.isNotEmpty()
    }

}
