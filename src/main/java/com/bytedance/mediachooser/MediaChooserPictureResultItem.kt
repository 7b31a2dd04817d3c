/*
 * Parcelable picture result holding a file path, MIME type and camera flag, with the path exposed
 * as its title. CREATOR rebuilds it by reading the three fields in the same order writeToParcel
 * writes them.
 */
package com.bytedance.mediachooser

import android.os.Parcel
import android.os.Parcelable

/**
 * description: 图片结果
 *
 */
data class MediaChooserPictureResultItem(private val filePath: String,
                                         val mimeType: String,
                                         val fromCamera: Boolean) : Parcelable, TitleProvider {

    override val title: String
        get() = filePath

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filePath)
        parcel.writeString(mimeType)
        // The Boolean is stored as an int, 1 for true and 0 for false; createFromParcel treats any
        // nonzero value as true.
        parcel.writeInt(if (fromCamera) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaChooserPictureResultItem> {
        /**
         * Read order must match writeToParcel. Both strings are asserted non-null, so a parcel
         * holding a null path or MIME type throws here.
         */
        override fun createFromParcel(parcel: Parcel): MediaChooserPictureResultItem {
            return MediaChooserPictureResultItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MediaChooserPictureResultItem?> {
            return arrayOfNulls(size)
        }
    }
}
