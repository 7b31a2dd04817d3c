/*
 * Holds one image address pair parsed from JSON and passes it between Android components as a
 * Parcelable; equality and hashing use both url and uri.
 */
package com.ss.android.application.social.account.profile.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ImageList(
    @SerializedName("url")
    val url: String = "",
    @SerializedName("uri")
    private val uri: String = ""
) : Parcelable {
    /**
     * Fields are read in the same order writeToParcel writes them, url then uri; changing one
     * order without the other swaps the two values.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(url)
        writeString(uri)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ImageList) return false

        if (url != other.url) return false
        if (uri != other.uri) return false

        return true
    }

    /**
     * Combines the two hashes as 31 * hash(url) + hash(uri), the same two fields that equals
     * compares.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + uri.hashCode()
        return result
    }

    override fun toString(): String {
        return "ImageList(url=$url, uri=$uri)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageList> = object : Parcelable.Creator<ImageList> {
            override fun createFromParcel(source: Parcel): ImageList = ImageList(source)
            override fun newArray(size: Int): Array<ImageList?> = arrayOfNulls(size)
        }
    }
}
