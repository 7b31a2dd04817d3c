package com.ss.android.framework.imageloader.base.request

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.ss.android.framework.imageloader.base.debug.ImageRequestTrace
import com.ss.android.framework.imageloader.base.model.ImageSource
import com.ss.android.framework.imageloader.base.source.ImageSourceBytes
import com.ss.android.framework.imageloader.base.statistics.ExtraInfo
import com.ss.android.framework.imageloader.base.util.PathUtils
import java.io.File
import java.util.Collections

/**
 * What one load fetches: a url, a local uri (files and resources become uris), a list of mirror
 * urls of one picture, or bytes at hand. [tag] is reported with the load; [traces] record its
 * stages while debugging is on.
 */
class RequestModel private constructor(
    val modelType: ModelType,
    val url: String? = null,
    val uri: Uri? = null,
    val imageUrlList: ImageSource? = null,
    val headerPreloadInputStream: ImageSourceBytes? = null
) {
    enum class ModelType {
        URL, URI, IMAGE_URL_LIST, RangeInputStream, NONE
    }

    var tag: ExtraInfo = ExtraInfo()

    val traces: MutableList<ImageRequestTrace> = Collections.synchronizedList(ArrayList())

    /** What a NONE model hands to the loader: nothing, so the load ends as failed. */
    val noneUrl: String? = null

    /** A local path or a non-http uri loads as a uri, anything else as a url. */
    constructor(url: String) : this(
        if (PathUtils.isLocalPath(url)) ModelType.URI else ModelType.URL,
        url = if (PathUtils.isLocalPath(url)) null else url,
        uri = if (PathUtils.isLocalPath(url)) PathUtils.toUri(url) else null
    )

    constructor(resId: Int, context: Context) : this(
        ModelType.URI,
        uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/" + resId)
    )

    constructor(file: File) : this(ModelType.URI, uri = Uri.fromFile(file))

    constructor(uri: Uri) : this(ModelType.URI, uri = uri)

    constructor(source: ImageSource) : this(ModelType.IMAGE_URL_LIST, imageUrlList = source)

    constructor(bytes: ImageSourceBytes) : this(ModelType.RangeInputStream, headerPreloadInputStream = bytes)

    fun trace(stage: ImageRequestTrace.ImageRequestStage, message: String = "") {
        traces.add(ImageRequestTrace(stage, message, null))
    }

    fun addTrace(stage: ImageRequestTrace.ImageRequestStage, message: String, throwable: Throwable?) {
        traces.add(ImageRequestTrace(stage, message, throwable))
    }

    override fun toString(): String = when (modelType) {
        ModelType.URL -> url.orEmpty()
        ModelType.URI -> uri.toString()
        ModelType.IMAGE_URL_LIST -> imageUrlList?.urlList?.firstOrNull() ?: imageUrlList.toString()
        ModelType.RangeInputStream -> headerPreloadInputStream.toString()
        ModelType.NONE -> "none"
    }

    companion object {
        @JvmStatic
        fun empty(): RequestModel = RequestModel(ModelType.NONE)
    }
}
