/*
 * Gson-mapped announcement with text, link and label image, parcelable for passing between Android
 * components. The constructor taking a Parcel and writeToParcel must keep the same field order.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AnnouncementInfo(@SerializedName("announcement") private val announcement:String? = null,
        @SerializedName("link") private val link:String? = null,
        @SerializedName("label") private val label:BzImage? = null
): Parcelable {
    /**
     * Reads two strings and then the image, in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(BzImage::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(announcement)
        parcel.writeString(link)
        // writeParcelable records the class name, so the reader needs BzImage's class loader to
        // rebuild it.
        parcel.writeParcelable(label, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnnouncementInfo> {
        override fun createFromParcel(parcel: Parcel): AnnouncementInfo {
            return AnnouncementInfo(parcel)
        }

        override fun newArray(size: Int): Array<AnnouncementInfo?> {
            return arrayOfNulls(size)
        }
    }
}
