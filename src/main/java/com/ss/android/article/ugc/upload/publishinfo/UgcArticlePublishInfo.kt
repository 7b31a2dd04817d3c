/*
 * Carries everything needed to publish an article post and moves it between components as a
 * Parcelable: title, rich title spans, topic ids, permissions, optional place and GPS data, shared
 * post parameters, a trace id and an optional preview URL. The secondary constructor reads fields
 * in exactly the order writeToParcel writes them, so reordering one side without the other
 * corrupts every later field. No equals or hashCode is defined, so instances compare by identity.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable

import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.buzz.BuzzGroupPermission

class UgcArticlePublishInfo(
    override val title: String,
    override val richSpans: List<TitleRichContent>,
    private val topicIds: LongArray,
    override val permissions: BuzzGroupPermission,
    override val poiInfo: PoiInfo?,
    override val gpsInfo: GpsInfo?,
    override val normalParams: UgcPostNormalParams,
    private val traceId: String,
    private val previewUrl: String?
) : Parcelable, UgcPublishInfo {
    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        // rich spans are stored as a count followed by each item
        parcel.readInt().run {
            // The count read just before serves as the loop counter. A count of 2 adds two
            // TitleRichContent items, and a count of 0 yields an empty list.
            mutableListOf<TitleRichContent>().also {
                var readFlag = this
                while (readFlag != 0){
                    it.add(parcel.readParcelable<TitleRichContent>(UgcArticlePublishInfo::class.java.classLoader)!!)
                    --readFlag
                }
            }
        },
        parcel.createLongArray()!!,
        parcel.readParcelable(UgcArticlePublishInfo::class.java.classLoader)!!,
        if (parcel.readInt() != 0)PoiInfo.CREATOR.createFromParcel(parcel)else null,
        if (parcel.readInt() != 0)GpsInfo.CREATOR.createFromParcel(parcel)else null,
        UgcPostNormalParams.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(richSpans.size)
        richSpans.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeLongArray(topicIds)
        parcel.writeParcelable(permissions, flags)
        if (poiInfo != null) {
            parcel.writeInt(1)
            poiInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (gpsInfo != null) {
            parcel.writeInt(1)
            gpsInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Written without a presence flag, so the reader always expects normalParams at this
        // position.
        normalParams.writeToParcel(parcel, 0)
        parcel.writeString(traceId)
        parcel.writeString(previewUrl)
    }

    companion object CREATOR : Parcelable.Creator<UgcArticlePublishInfo> {
        override fun createFromParcel(parcel: Parcel): UgcArticlePublishInfo {
            return UgcArticlePublishInfo(parcel)
        }

        override fun newArray(size: Int): Array<UgcArticlePublishInfo?> {
            return arrayOfNulls(size)
        }
    }

}
