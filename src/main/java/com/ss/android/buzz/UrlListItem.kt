/*
 * Wraps a single URL string from JSON and parcels it as that one string; CREATOR rebuilds it
 * through the Parcel constructor.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UrlListItem(
        @SerializedName("url")
        val url: String = ""
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UrlListItem> = object : Parcelable.Creator<UrlListItem> {
            override fun createFromParcel(source: Parcel): UrlListItem = parseParcel(source)
            override fun newArray(size: Int): Array<UrlListItem?> = newUrlListItemArray(size)

            fun parseParcel(source: Parcel) = UrlListItem(source)

            fun newUrlListItemArray(size: Int): Array<UrlListItem?> = arrayOfNulls(size)
        }
    }

    /**
     * A null string read from the parcel becomes the empty default, the same value url holds when
     * JSON omits it.
     */
    constructor(source: Parcel) : this(source.readString() ?: "")

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(url)
        }
    }
}
