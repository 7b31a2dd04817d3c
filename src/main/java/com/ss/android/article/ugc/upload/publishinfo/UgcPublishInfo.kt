package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcelable
import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.buzz.BuzzGroupPermission

/**
 * Common view of a publish payload. Every field is nullable here, even where an implementation
 * requires a value.
 */
interface UgcPublishInfo : Parcelable {

    val title : String?
    val richSpans : List<TitleRichContent?>?
    val permissions : BuzzGroupPermission?
    val poiInfo : PoiInfo?
    val gpsInfo : GpsInfo?
    val normalParams : UgcPostNormalParams?

}
