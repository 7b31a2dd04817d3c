/*
 * Carries everything needed to publish a video post: title with rich spans, topic ids,
 * permissions, location, key frame, effects and extra JSON strings. As a Parcelable it moves
 * between components, so writeToParcel and the Parcel constructor must keep the same field order,
 * and CREATOR is what Android uses to rebuild the object. equals and hashCode are written by hand
 * because topicIds is a LongArray, which the generated data class versions would compare by
 * reference rather than by content.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.article.ugc.bean.UgcVEEffect
import com.ss.android.buzz.BuzzGroupPermission
import java.util.Arrays

data class UgcVideoPublishInfo(
    override val title: String,
    override val richSpans: List<TitleRichContent>,
    val topicIds: LongArray,
    override val permissions: BuzzGroupPermission? = null,
    override val poiInfo: PoiInfo? = null,
    override val gpsInfo: GpsInfo? = null,
    var keyFrameUri: String? = null,
    val veEffects: List<UgcVEEffect>? = null,
    val isShot: Boolean? = null,
    val metaJsonString: String? = null,
    override val normalParams: UgcPostNormalParams,
    private val mExtJSON: String? = null
) : Parcelable, UgcPublishInfo {
    /**
     * Reads fields in exactly the order writeToParcel writes them. title, richSpans, topicIds and
     * normalParams are forced non-null, so a parcel holding null for any of them throws
     * NullPointerException. isShot goes through readValue so a null written by writeValue comes
     * back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.createTypedArrayList(TitleRichContent.CREATOR)!!,
        parcel.createLongArray()!!,
        parcel.readParcelable(BuzzGroupPermission::class.java.classLoader),
        parcel.readParcelable(PoiInfo::class.java.classLoader),
        parcel.readParcelable(GpsInfo::class.java.classLoader),
        parcel.readString(),
        parcel.createTypedArrayList(UgcVEEffect.CREATOR),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readParcelable<UgcPostNormalParams>(UgcPostNormalParams::class.java.classLoader)!!,
        parcel.readString()
    ) {
    }

    /**
     * Compares every constructor value except normalParams, using Arrays.equals so two distinct
     * topic arrays holding the same ids count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UgcVideoPublishInfo) return false
        if (title != other.title) return false
        if (richSpans != other.richSpans) return false
        if (!Arrays.equals(topicIds, other.topicIds)) return false
        if (permissions != other.permissions) return false
        if (poiInfo != other.poiInfo) return false
        if (gpsInfo != other.gpsInfo) return false
        if (keyFrameUri != other.keyFrameUri) return false
        if (veEffects != other.veEffects) return false
        if (isShot != other.isShot) return false
        if (metaJsonString != other.metaJsonString) return false
        if (mExtJSON != other.mExtJSON) return false
        return true
    }

    /**
     * Hashes a subset of the fields that equals compares (poiInfo, gpsInfo and normalParams are
     * left out), so equal objects still get equal hashes; Arrays.hashCode matches the content
     * comparison of topicIds.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + richSpans.hashCode()
        result = 31 * result + Arrays.hashCode(topicIds)
        result = 31 * result + (permissions?.hashCode() ?: 0)
        result = 31 * result + (keyFrameUri?.hashCode() ?: 0)
        result = 31 * result + (veEffects?.hashCode() ?: 0)
        result = 31 * result + (isShot?.hashCode() ?: 0)
        result = 31 * result + (metaJsonString?.hashCode() ?: 0)
        result = 31 * result + (mExtJSON?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeTypedList(richSpans)
        parcel.writeLongArray(topicIds)
        parcel.writeParcelable(permissions, flags)
        parcel.writeParcelable(poiInfo, flags)
        parcel.writeParcelable(gpsInfo, flags)
        parcel.writeString(keyFrameUri)
        parcel.writeTypedList(veEffects)
        parcel.writeValue(isShot)
        parcel.writeString(metaJsonString)
        parcel.writeParcelable(normalParams, flags)
        parcel.writeString(mExtJSON)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Kotlin exposes it as the static CREATOR field that Android looks up when
     * unparceling this class.
     */
    companion object CREATOR : Parcelable.Creator<UgcVideoPublishInfo> {
        override fun createFromParcel(parcel: Parcel): UgcVideoPublishInfo {
            return UgcVideoPublishInfo(parcel)
        }

        override fun newArray(size: Int): Array<UgcVideoPublishInfo?> {
            return arrayOfNulls(size)
        }
    }

}
