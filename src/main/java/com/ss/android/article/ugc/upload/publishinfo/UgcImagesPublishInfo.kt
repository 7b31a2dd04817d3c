/*
 * Carries the data for publishing an image post and makes it Parcelable: title, rich spans, topic
 * ids, optional permissions, music metadata, visual effects, place, GPS, a shot flag and a trace
 * id, plus required post parameters. It relies on Parcel helpers: typed lists for spans and
 * effects, writeParcelable for nested objects (which records null itself, so no separate flags are
 * needed) and writeValue for the nullable Boolean. The secondary constructor must mirror the write
 * order in writeToParcel. The nested MetaData holds optional music, and both classes expose their
 * creators through a @JvmField CREATOR.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.article.ugc.bean.UgcVEEffect
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.buzz.BuzzMusic

import java.util.Arrays

class UgcImagesPublishInfo(
    override val title: String,
    override val richSpans: List<TitleRichContent>,
    val topicIds: LongArray,
    override val permissions: BuzzGroupPermission? = null,
    val metaData: MetaData? = null,
    val veEffects: List<UgcVEEffect>? = null,
    override val poiInfo: PoiInfo? = null,
    override val gpsInfo: GpsInfo? = null,
    val isShot: Boolean? = null,
    private val traceId: String = "",
    override val normalParams: UgcPostNormalParams
) : Parcelable, UgcPublishInfo {
    /**
     * createTypedArrayList returns null when writeTypedList was given a null list, so veEffects
     * round-trips as null, while richSpans is asserted non-null with !!. readValue yields the
     * boxed Boolean or null, and as? Boolean turns any other type into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.createTypedArrayList(TitleRichContent.CREATOR)!!,
        parcel.createLongArray()!!,
        parcel.readParcelable(BuzzGroupPermission::class.java.classLoader),
        parcel.readParcelable(MetaData::class.java.classLoader),
        parcel.createTypedArrayList(UgcVEEffect.CREATOR),
        parcel.readParcelable(PoiInfo::class.java.classLoader),
        parcel.readParcelable(GpsInfo::class.java.classLoader),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString()!!,
        parcel.readParcelable<UgcPostNormalParams>(UgcPostNormalParams::class.java.classLoader)!!
    ) {
    }

    /**
     * Equality covers only title, rich spans, topic id contents, permissions and metadata. Two
     * instances that differ only in effects, place, GPS, shot flag, trace id or post parameters
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UgcImagesPublishInfo) return false

        if (title != other.title) return false
        if (richSpans != other.richSpans) return false
        if (!topicIds.contentEquals(other.topicIds)) return false
        if (permissions != other.permissions) return false
        if (metaData != other.metaData) return false
        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + richSpans.hashCode()
        // contentHashCode hashes the array elements, matching contentEquals in equals; the array's
        // own hashCode would depend on identity.
        result = 31 * result + topicIds.contentHashCode()
        result = 31 * result + (permissions?.hashCode() ?: 0)
        result = 31 * result + (metaData?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeTypedList(richSpans)
        parcel.writeLongArray(topicIds)
        parcel.writeParcelable(permissions, flags)
        parcel.writeParcelable(metaData, flags)
        parcel.writeTypedList(veEffects)
        parcel.writeParcelable(poiInfo, flags)
        parcel.writeParcelable(gpsInfo, flags)
        parcel.writeValue(isShot)
        parcel.writeString(traceId)
        parcel.writeParcelable(normalParams, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        // Arrays.toString prints the ids, for example [1, 2], instead of the array's identity
        // string.
        return "UgcImagesPublishInfo(title=$title, richSpans=$richSpans, topicIds=${Arrays.toString(
            topicIds
        )}, permissions=$permissions, metaData=$metaData, veEffects=$veEffects, poiInfo=$poiInfo, gpsInfo=$gpsInfo, isShot=$isShot, traceId=$traceId, normalParams=$normalParams)"
    }

    /**
     * Named creator class whose methods forward to the secondary constructor and to arrayOfNulls.
     * It is reached through the CREATOR field below.
     */
    class UgcImagesPublishInfoCreator :Parcelable.Creator <UgcImagesPublishInfo>{
        override fun createFromParcel(parcel: Parcel): UgcImagesPublishInfo {
            return createPublishInfo(parcel)
        }

        fun createPublishInfo(parcel: Parcel): UgcImagesPublishInfo {
            return UgcImagesPublishInfo(parcel)
        }

        override fun newArray(size: Int): Array<UgcImagesPublishInfo?> {
            return newPublishInfoArray(size)
        }

        fun newPublishInfoArray(size: Int): Array<UgcImagesPublishInfo?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR = UgcImagesPublishInfoCreator()
    }

    class MetaData(@SerializedName("music") val music: BuzzMusic?):Parcelable{
        /**
         * Reads any Parcelable and keeps it only if it is a BuzzMusic; a null or a different type
         * leaves music null.
         */
        constructor(parcel: Parcel): this(
            parcel.readParcelable<Parcelable>(BuzzMusic::class.java.classLoader) as? BuzzMusic
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(music, flags)
        }

        override fun describeContents(): Int {
            return 0
        }


        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MetaData) return false

            if (music != other.music) return false

            return true
        }

        override fun hashCode(): Int {
            return music?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "MetaData(music=$music)"
        }

        class MetaDataCreator : Parcelable.Creator<MetaData>{
            override fun createFromParcel(parcel: Parcel): MetaData {
                return createMetaData(parcel)
            }

            fun createMetaData(parcel: Parcel): MetaData {
                return MetaData(parcel)
            }

            override fun newArray(size: Int): Array<MetaData?> {
                return newMetaDataArray(size)
            }

            fun newMetaDataArray(size: Int): Array<MetaData?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR = MetaDataCreator()
        }
    }


}
