package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The video editor's state while a video is edited: the saved state, its effects and whether the
 * video was shot with the camera. The cover chooser carries it and hands it back.
 */
data class UgcVEEditParams(
    override var veStateJson: String?,
    override var veStateId: Long?,
    override var veEffects: List<UgcVEEffect>,
    override var fromCamera: Boolean
) : IUgcVEParams, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(veStateJson)
        // The nullable id is preceded by a presence flag.
        veStateId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeTypedList(veEffects)
        parcel.writeInt(if (fromCamera) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UgcVEEditParams> = object : Parcelable.Creator<UgcVEEditParams> {
            override fun createFromParcel(parcel: Parcel) = UgcVEEditParams(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.createTypedArrayList(UgcVEEffect.CREATOR) ?: emptyList(),
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<UgcVEEditParams?> = arrayOfNulls(size)
        }
    }
}
