/*
 * Wraps one URL string, which is read from the JSON key "url" and parcelled as a single string.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class BuzzMusicStoreUrl(
    @SerializedName("url")
    private val url: String
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<BuzzMusicStoreUrl> {
        /**
         * Read the object from Parcel.
         */
        override fun createFromParcel(parcel: Parcel): BuzzMusicStoreUrl {
            return BuzzMusicStoreUrl(parcel)
        }

        /**
         * Create an array of the specified size.
         */
        override fun newArray(size: Int): Array<BuzzMusicStoreUrl?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The field is non-null, so a null string read from the Parcel becomes an empty string instead
     * of making the constructor fail.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents() = 0

}
