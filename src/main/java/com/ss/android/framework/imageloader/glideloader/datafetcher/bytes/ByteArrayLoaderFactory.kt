package com.ss.android.framework.imageloader.glideloader.datafetcher.bytes

import android.content.Context
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.ss.android.framework.imageloader.base.source.ImageSourceBytes
import java.io.InputStream

/**
 * Loads pictures whose bytes are at hand. The key is the picture's uri, so the bytes land in the
 * cache where a later load of that uri finds them.
 */
class ByteArrayLoaderFactory(context: Context) : ModelLoaderFactory<ImageSourceBytes, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ImageSourceBytes, InputStream> {
        return object : ModelLoader<ImageSourceBytes, InputStream> {
            override fun buildLoadData(source: ImageSourceBytes, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> =
                ModelLoader.LoadData(ObjectKey(source.uri), object : DataFetcher<InputStream> {
                    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
                        callback.onDataReady(source.stream)
                    }

                    override fun cleanup() {
                        source.stream.close()
                    }

                    /** The bytes are already here: there is no fetch to stop. */
                    override fun cancel() {
                    }

                    override fun getDataClass(): Class<InputStream> = InputStream::class.java

                    override fun getDataSource(): DataSource = DataSource.LOCAL
                })

            override fun handles(source: ImageSourceBytes): Boolean = true
        }
    }

    /** Nothing is held between loads. */
    override fun teardown() {
    }
}
