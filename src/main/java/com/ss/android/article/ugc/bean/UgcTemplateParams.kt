/*
 * Parcels an image style name and its width and height, written and read back in the fixed order
 * string, int, int.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable

data class UgcTemplateParams(
    private val imageStyle: String,
    private val imageW: Int,
    private val imageH: Int
): Parcelable {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<UgcTemplateParams> = TemplateParamsCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageStyle)
        parcel.writeInt(imageW)
        parcel.writeInt(imageH)
    }

    private class TemplateParamsCreator : Parcelable.Creator<UgcTemplateParams> {
        /**
         * The return type is nullable, but this always builds an instance; a null style string
         * makes the cast throw instead.
         */
        override fun createFromParcel(parcel: Parcel): UgcTemplateParams? = UgcTemplateParams(
                imageStyle = parcel.readString() as String,
                imageW = parcel.readInt(),
                imageH = parcel.readInt(),
        )

        override fun newArray(size: Int): Array<UgcTemplateParams?> = arrayOfNulls(size)
    }
}
