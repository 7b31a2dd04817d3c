/*
 * Glide model loader for ImageSource values whose URL list is non-empty. It fetches through a
 * RetrofitUrlListFetcher, built from the application context, a Client and a ClientType, instead
 * of the OkHttp fetcher that UrlListLoader uses.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.urllist

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.bytedance.retrofit2.client.Client
import com.ss.android.framework.imageloader.base.model.ImageSource
import com.ss.android.framework.imageloader.base.statistics.ClientType
import com.ss.android.framework.imageloader.glideloader.datafetcher.RetrofitUrlListFetcher
import java.io.InputStream

class UrlListTypedLoader(context : Context, private val client :  Client, private val clientType : ClientType) : ModelLoader<ImageSource, InputStream> {
    private val context : Context = context.applicationContext

    override fun buildLoadData(imageUrlList : ImageSource, width : Int, height : Int, options : Options) : ModelLoader.LoadData<InputStream>? {
        // A new fetcher is made for every load. The key is the ImageSource, so cache sharing
        // follows its equals.
        return ModelLoader.LoadData(ObjectKey(imageUrlList), RetrofitUrlListFetcher(context, client, clientType, imageUrlList))
    }

    override fun handles(imageUrlList : ImageSource) : Boolean {
        // Sources with no URLs are declined, the same rule UrlListLoader keeps.
        return imageUrlList.urlList.isNotEmpty()
    }

}
