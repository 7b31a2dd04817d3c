/*
 * Parcelable poll draft data with a private mutable title, an optional file path and an integer
 * maximum length, written and read in that order.
 */
package com.ss.android.article.ugc.bean.vote

import android.os.Parcel
import android.os.Parcelable

data class PollInDraftBean(
    private var title: String,
    val filePath: String?,
    val availableMaxLength: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(filePath)
        parcel.writeInt(availableMaxLength)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PollInDraftBean> = object : Parcelable.Creator<PollInDraftBean> {
            // title must be non-null or the !! throws NullPointerException, while filePath may
            // come back null, and readInt must stay last to match writeToParcel.
            override fun createFromParcel(parcel: Parcel): PollInDraftBean =
                PollInDraftBean(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt()
                )

            override fun newArray(size: Int): Array<PollInDraftBean?> = arrayOfNulls(size)
        }
    }
}
