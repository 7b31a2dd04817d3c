/*
 * Holds a poll post's publish payload, including its answer options and end time, and moves it
 * through a Parcel. writeToParcel and PollPublishInfoCreator must walk the fields in the same
 * order, and both put normalParams last. equals and hashCode compare by content, using
 * contentEquals and contentHashCode for the topic array because a LongArray otherwise compares by
 * reference. Unlike the poem payload, permissions may be null here and is read back without a null
 * check.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.buzz.BuzzGroupPermission

/**
 * 发布信息类
 */
class UgcPollPublishInfo(
    override val title : String,
    override val richSpans : List<TitleRichContent>,
    val topicIds : LongArray,
    override val permissions : BuzzGroupPermission?,
    override val poiInfo : PoiInfo?,
    override val gpsInfo : GpsInfo?,
    val options : List<Pair<String, String>>,
    val traceId : String,
    val endTimeInSec : Long, // 结束时间
    override val normalParams : UgcPostNormalParams,
) : Parcelable, UgcPublishInfo {

    // normalParams 不参与比较
    override fun equals(other : Any?) : Boolean {
        // The same reference returns true before any field is compared.
        if (this === other) return true
        if (other !is UgcPollPublishInfo) return false

        if (title != other.title) return false
        if (richSpans != other.richSpans) return false
        if (!topicIds.contentEquals(other.topicIds)) return false
        if (permissions != other.permissions) return false
        if (poiInfo != other.poiInfo) return false
        if (gpsInfo != other.gpsInfo) return false
        if (options != other.options) return false
        if (traceId != other.traceId) return false
        if (endTimeInSec != other.endTimeInSec) return false

        return true
    }

    /**
     * Mixes the same fields as equals with the usual multiply-by-31 scheme and also leaves out
     * normalParams, so two equal objects get the same hash; a null permissions or place adds 0.
     */
    override fun hashCode() : Int {
        var result = title.hashCode()
        result = 31 * result + richSpans.hashCode()
        result = 31 * result + topicIds.contentHashCode()
        result = 31 * result + (permissions?.hashCode() ?: 0)
        result = 31 * result + (poiInfo?.hashCode() ?: 0)
        result = 31 * result + (gpsInfo?.hashCode() ?: 0)
        result = 31 * result + options.hashCode()
        result = 31 * result + traceId.hashCode()
        result = 31 * result + endTimeInSec.hashCode()
        return result
    }

    override fun describeContents() : Int = 0

    /**
     * Written by hand so topicIds prints its elements through contentToString rather than the
     * array's identity.
     */
    override fun toString() : String {
        return "UgcPollPublishInfo(title=$title, richSpans=$richSpans, topicIds=${topicIds.contentToString()}, permissions=$permissions, poiInfo=$poiInfo, gpsInfo=$gpsInfo, options=$options, traceId=$traceId, endTimeInSec=$endTimeInSec, normalParams=$normalParams)"
    }

    override fun writeToParcel(parcel : Parcel, flags : Int) {
        parcel.writeString(title)
        parcel.writeInt(richSpans.size)
        for (rr in richSpans) {
            parcel.writeParcelable(rr, flags)
        }
        parcel.writeLongArray(topicIds)
        // writeParcelable records a null permissions, and readParcelable returns it as null.
        parcel.writeParcelable(permissions, flags)

        poiInfo?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)

        gpsInfo?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)

        // Options are written as a count followed by each Pair as a Serializable object, which
        // works because Kotlin's Pair implements Serializable; for example, three options write 3
        // and then three objects.
        parcel.writeInt(options.size)
        for (pair  in options) {
            parcel.writeSerializable(pair)
        }

        parcel.writeString(traceId)
        parcel.writeLong(endTimeInSec)
        // Here normalParams comes after the end time, while the poem payload writes it before
        // traceId, so each reader must match its own writer's position.
        normalParams.writeToParcel(parcel, 0)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UgcPollPublishInfo> = PollPublishInfoCreator()
    }

    class PollPublishInfoCreator : Parcelable.Creator<UgcPollPublishInfo> {
        override fun createFromParcel(parcel : Parcel) : UgcPollPublishInfo {
            val title = parcel.readString()
            val richSpans = mutableListOf<TitleRichContent>()
            val richSpanSize = parcel.readInt()
            repeat(richSpanSize) {
                richSpans.add(parcel.readParcelable<TitleRichContent>(UgcPollPublishInfo::class.java.classLoader)!!)
            }
            val topicIds = parcel.createLongArray()
            val permissions = parcel.readParcelable<BuzzGroupPermission>(UgcPollPublishInfo::class.java.classLoader)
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

            // Reads the count written before the options and then reads that many serialized
            // pairs; the cast checks the Pair type at runtime but not its String type arguments.
            val size = parcel.readInt()
            val options = mutableListOf<Pair<String, String>>()
            repeat(size) {
                options.add(parcel.readSerializable() as Pair<String, String>)
            }

            val traceId = parcel.readString()
            val endInTimeSec = parcel.readLong()
            val normalParams = UgcPostNormalParams.CREATOR.createFromParcel(parcel)
            // title and traceId were written non-null, so the !! checks hold for any parcel that
            // writeToParcel produced.
            return UgcPollPublishInfo(title!!,
                richSpans, topicIds!!, permissions, poiInfo, gpsInfo, options, traceId!!, endInTimeSec, normalParams)
        }

        override fun newArray(size : Int) : Array<UgcPollPublishInfo?> {
            return arrayOfNulls<UgcPollPublishInfo>(size)
        }

    }

}
