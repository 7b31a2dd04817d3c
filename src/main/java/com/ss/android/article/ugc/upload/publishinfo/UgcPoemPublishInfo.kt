/*
 * Holds one poem post's publish payload and copies it through a Parcel so it can pass between
 * Android components. writeToParcel writes the fields in a fixed order, and PoemPublishInfoCreator
 * reads them back in exactly that order. Any field that is added, removed or reordered must
 * therefore change on both sides together. The nullable place data and the normal params go
 * through their own writeToParcel methods rather than as tagged parcelables.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.buzz.BzImage

/**
 * 发布信息类
 */
class UgcPoemPublishInfo(
    override val title : String,
    override val richSpans : List<TitleRichContent>,
    private val topicIds : LongArray,
    override val permissions : BuzzGroupPermission,
    override val poiInfo : PoiInfo?,
    override val gpsInfo : GpsInfo?,
    override val normalParams : UgcPostNormalParams,
    private val traceId : String,
    private val previewUrl : String?,
    private val selectedBg : BzImage?,
) : Parcelable, UgcPublishInfo {

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    override fun describeContents() : Int = 0

    override fun writeToParcel(parcel : Parcel, flags : Int) {
        parcel.writeString(title)
        // The span count goes first so the reader knows how many parcelables to read; for example,
        // two spans write 2 and then two entries.
        parcel.writeInt(richSpans.size)
        for (rr in richSpans) {parcel.writeParcelable(rr, flags)}
        parcel.writeLongArray(topicIds)
        parcel.writeParcelable(permissions, flags)

        // A 1 or 0 flag comes before the place data because calling writeToParcel on it cannot
        // record null; the reader checks this flag before it calls PoiInfo.CREATOR.
        poiInfo?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)

        gpsInfo?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)

        normalParams.writeToParcel(parcel, 0)
        parcel.writeString(traceId)
        parcel.writeString(previewUrl)
        // writeParcelable also records null, so a missing background reads back as null.
        parcel.writeParcelable(selectedBg, flags)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UgcPoemPublishInfo> = PoemPublishInfoCreator()
    }

    class PoemPublishInfoCreator : Parcelable.Creator<UgcPoemPublishInfo> {
        override fun createFromParcel(parcel : Parcel) : UgcPoemPublishInfo {
            val title = parcel.readString()
            val richSpans = mutableListOf<TitleRichContent>()
            val richSpanSize = parcel.readInt()
            repeat(richSpanSize) {
                // The !! throws if the parcel holds a null span entry.
                richSpans.add(parcel.readParcelable<TitleRichContent>(UgcPoemPublishInfo::class.java.classLoader)!!)
            }
            val topicIds = parcel.createLongArray()
            val permissions = parcel.readParcelable<BuzzGroupPermission>(UgcPoemPublishInfo::class.java.classLoader)
            val poiInfo = if (parcel.readInt() != 0) {
                PoiInfo.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            val gpsInfo = if (parcel.readInt() != 0) {
                GpsInfo.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            val normalParams = UgcPostNormalParams.CREATOR.createFromParcel(parcel)
            val traceId = parcel.readString()
            val previewUrl = parcel.readString()
            val selectedBg = parcel.readParcelable<BzImage>(UgcPoemPublishInfo::class.java.classLoader)

            // Title, topicIds, permissions and traceId were written non-null, so these !! checks
            // only fail on a parcel that writeToParcel did not produce.
            return UgcPoemPublishInfo(title!!,
                richSpans, topicIds!!, permissions!!, poiInfo, gpsInfo, normalParams, traceId!!, previewUrl, selectedBg)

        }

        override fun newArray(size : Int) : Array<UgcPoemPublishInfo?> {
            return arrayOfNulls<UgcPoemPublishInfo>(size)
        }

    }

}
