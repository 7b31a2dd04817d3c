/*
 * Returns the chosen cover's video time as a single long through a Parcel.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable

data class UgcVECoverChooseResultParams(
    val videoCoverTime: Long
): Parcelable {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<UgcVECoverChooseResultParams> = CoverChooseResultParamsCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The creator reads this one long back, so any new field must be written here and read
        // there at the same position.
        parcel.writeLong(videoCoverTime)
    }

    private class CoverChooseResultParamsCreator : Parcelable.Creator<UgcVECoverChooseResultParams> {
        override fun createFromParcel(parcel: Parcel): UgcVECoverChooseResultParams = UgcVECoverChooseResultParams(
            videoCoverTime = parcel.readLong()
        )

        override fun newArray(size: Int): Array<UgcVECoverChooseResultParams?> = arrayOfNulls(size)
    }
}
