/*
 * Parcelable video result with path, MIME type, camera flag, optional cover path, optional
 * duration, and width and height; its title is the file path. writeToParcel and CREATOR must keep
 * the same field order. The nullable duration is encoded as a presence flag followed by the value.
 */
package com.bytedance.mediachooser

import android.os.Parcel
import android.os.Parcelable

/**
 * description: video 结果
 *
 */
data class MediaChooserVideoResultItem (private val filePath: String,
                                        val mimeType: String,
                                        val fromCamera: Boolean,
                                        private val coverPath: String?,
                                        private val duration: Long?,
                                        private val width: Int,
                                        private val height: Int) : Parcelable, TitleProvider {

    override val title: String
        get() = filePath

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filePath)
        parcel.writeString(mimeType)
        parcel.writeInt(if (fromCamera) 1 else 0)
        // writeString accepts null, so coverPath needs no flag and reads back as null.
        parcel.writeString(coverPath)
        // A present duration is written as flag 1 followed by the long; for example, 5000 is
        // written as 1 then 5000. A null duration writes only 0.
        duration?.run {
            parcel.writeInt(1)
            parcel.writeLong(this)
        } ?: parcel.writeInt(0)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaChooserVideoResultItem> {
        override fun createFromParcel(parcel: Parcel): MediaChooserVideoResultItem {
            // The two leading strings are asserted non-null. The flag int decides whether a long
            // is read, which keeps the width and height reads aligned.
            return MediaChooserVideoResultItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MediaChooserVideoResultItem?> {
            return arrayOfNulls(size)
        }
    }
}
