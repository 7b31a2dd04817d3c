/*
 * Holds a play URI and a list of candidate URLs, and parcels both. Each BuzzMusicStoreUrl in the
 * list is written through its own writeToParcel.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class BuzzMusicStorePlay(
    @SerializedName("uri")
    private val uri: String?,
    @SerializedName("url_list")
    private val urlList: List<BuzzMusicStoreUrl>?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<BuzzMusicStorePlay> {
        /**
         * Read the object from Parcel.
         */
        override fun createFromParcel(parcel: Parcel): BuzzMusicStorePlay {
            return BuzzMusicStorePlay(parcel)
        }

        /**
         * Create an array of the specified size.
         */
        override fun newArray(size: Int): Array<BuzzMusicStorePlay?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * createTypedArrayList reverses writeTypedList. A null list is written as a marker and read
     * back as null, not as an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createTypedArrayList(BuzzMusicStoreUrl.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uri)
        parcel.writeTypedList(urlList)
    }

    override fun describeContents() = 0
}
