package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcelable
import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.buzz.BuzzGroupPermission

/**
 * Common view of a publish payload: title, rich parts and normal params are always there, the
 * permissions and places may be missing.
 */
interface UgcPublishInfo : Parcelable {

    val title : String
    val richSpans : List<TitleRichContent>
    val permissions : BuzzGroupPermission?
    val poiInfo : PoiInfo?
    val gpsInfo : GpsInfo?
    val normalParams : UgcPostNormalParams

}
