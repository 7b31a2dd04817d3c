/*
 * Lets one editor effect travel in a Parcel as three strings: id, type and name, which CREATOR
 * reads back in the same order they are written.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * An effect of the video editor used in a post (filter, sticker...), reported and published with
 * it.
 */
data class UgcVEEffect(
    @SerializedName("id") val id: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("name") val name: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UgcVEEffect> = object : Parcelable.Creator<UgcVEEffect> {
            // Each readString may give null, which the nullable fields accept; reading out of
            // order would swap the values without any error.
            override fun createFromParcel(parcel: Parcel) =
                UgcVEEffect(parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<UgcVEEffect?> = arrayOfNulls(size)
        }
    }
}
