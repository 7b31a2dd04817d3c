package com.ss.android.framework.imageloader.base.statistics

import com.ss.android.framework.imageloader.base.ImageLoaderView
import org.json.JSONObject

/** One try to fetch a picture from one url that answered. */
class DataSuccessInfo(val url: String, val duration: Long, val clientType: ClientType?, val loadFrom: LoadFrom)

/** One try to fetch a picture from one url that failed. */
class DataFailInfo(
    val url: String, val duration: Long, val clientType: ClientType?, val loadFrom: LoadFrom,
    val throwable: Throwable?
)

/**
 * The load as a whole: what was loaded ([model]), the view it was shown in, the size of the file
 * in the cache, and what made it fail.
 */
class RequestInfo(
    val model: String, val viewInfo: ImageLoaderView.ViewContext?, val pictureSize: Long = 0L,
    val throwable: Throwable? = null
)

/** What the caller told about the load: whether it was a preview, and extra params to report. */
class ExtraInfo(val isThumbnail: Boolean = false, val extras: JSONObject? = null)

/** A load that ended with a picture, with every url tried on the way. */
class RequestSuccessInfo(
    val successInfos: List<DataSuccessInfo?>, val failInfos: List<DataFailInfo?>,
    val requestInfo: RequestInfo, val loadFrom: LoadFrom, val extraInfo: ExtraInfo
)

/** A load that ended without a picture, with every url tried. */
class RequestFailInfo(val failInfos: List<DataFailInfo?>, val requestInfo: RequestInfo, val extraInfo: ExtraInfo)
