/*
 * Carries the inputs for choosing a video cover across a Parcel. The nested edit params are
 * written inline through their own writeToParcel and read back through their CREATOR, so both
 * sides must stay in step with this order. UgcType crosses as its enum name and is rebuilt with
 * valueOf. The nullable last cover time is preceded by a 1 or 0 presence flag.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.UgcType

data class UgcVECoverChooseParams(
    private val traceId: String,
    private val videoPath: String,
    private val coverSize: Int,
    private val editParams: UgcVEEditParams,
    private val veStateId: Long,
    private val editType: String,
    private val ugcType: UgcType,
    private val lastCoverVideoTime: Long?
): Parcelable {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<UgcVECoverChooseParams> = CoverChooseParamsCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(traceId)
        parcel.writeString(videoPath)
        parcel.writeInt(coverSize)
        // The nested fields go straight into this parcel with no length or class marker, so the
        // reader must call UgcVEEditParams.CREATOR at this exact position.
        editParams.writeToParcel(parcel, 0)
        parcel.writeLong(veStateId)
        parcel.writeString(editType)
        // On read, valueOf throws IllegalArgumentException if the name matches no UgcType
        // constant.
        parcel.writeString(ugcType.name)
        // A null time writes only 0, and 1500 writes 1 then 1500. The elvis branch runs only for
        // null, because let here returns Unit.
        lastCoverVideoTime?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
    }

    private class CoverChooseParamsCreator : Parcelable.Creator<UgcVECoverChooseParams> {
        override fun createFromParcel(parcel: Parcel): UgcVECoverChooseParams = UgcVECoverChooseParams(
            traceId = parcel.readString() as String,
            videoPath = parcel.readString() as String,
            coverSize = parcel.readInt(),
            editParams = UgcVEEditParams.CREATOR.createFromParcel(parcel) as UgcVEEditParams,
            veStateId = parcel.readLong(),
            editType = parcel.readString() as String,
            ugcType = UgcType.valueOf(parcel.readString() as String),
            lastCoverVideoTime = if (parcel.readInt() != 0) parcel.readLong() else null
        )

        override fun newArray(size: Int): Array<UgcVECoverChooseParams?> = arrayOfNulls(size)
    }
}
