/*
 * Holds a parcelable menu option made of label text, a color resource and an id. The parcel
 * constructor reads the three fields in the order writeToParcel writes them, and readString is
 * forced non-null, so a parcel holding a null string throws.
 */
package com.ss.android.uilib.dialog

import android.os.Parcel
import android.os.Parcelable

data class Option(
    val string: String,
    val colorRes: Int,
    val id: Int
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(string)
        parcel.writeInt(colorRes)
        parcel.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Option> {
        override fun createFromParcel(parcel: Parcel): Option {
            return Option(parcel)
        }

        override fun newArray(size: Int): Array<Option?> {
            return arrayOfNulls(size)
        }
    }

}
