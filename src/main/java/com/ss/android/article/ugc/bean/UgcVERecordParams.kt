/*
 * Packs the recorder's opening params into a Parcel in a fixed order: source, type by name, a
 * flagged media list, then the event extras inline; createFromParcel reads them back in that
 * order.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.upload.service.MediaItem

/**
 * What the editor's recorder is opened with: where the recording was asked for, the kind of post,
 * the media already chosen and the event extras.
 */
data class UgcVERecordParams(
    val recordSource: String?,
    val ugcType: UgcType,
    val items: List<MediaItem>?,
    val eventExtras: UgcEventExtras
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(recordSource)
        // The type goes by its enum name; valueOf throws when the reading side has no constant of
        // that name.
        parcel.writeString(ugcType.name)
        // Flag 1 precedes a list and 0 stands alone, so a null list comes back null and an empty
        // one comes back empty.
        if (items != null) {
            parcel.writeInt(1)
            parcel.writeTypedList(items)
        } else {
            parcel.writeInt(0)
        }
        eventExtras.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UgcVERecordParams> = object : Parcelable.Creator<UgcVERecordParams> {
            override fun createFromParcel(parcel: Parcel) = UgcVERecordParams(
                parcel.readString(),
                UgcType.valueOf(parcel.readString()!!),
                if (parcel.readInt() != 0) parcel.createTypedArrayList(MediaItem.CREATOR) else null,
                UgcEventExtras.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int): Array<UgcVERecordParams?> = arrayOfNulls(size)
        }
    }
}
