/*
 * Wraps one LocationData, which Gson maps to the JSON key "location", and makes it Parcelable.
 * Parceling is handed entirely to LocationData, so a GpsInfo takes up exactly the bytes of its
 * location, with no header of its own.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class GpsInfo(
    @SerializedName(value = "location") val location: LocationData
): Parcelable {
    /**
     * Reads the location straight from the current parcel position, matching writeToParcel, which
     * writes no presence marker before it.
     */
    constructor(parcel: Parcel) : this(LocationData.CREATOR.createFromParcel(parcel)) {
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GpsInfo) return false

        if (location != other.location) return false

        return true
    }

    override fun hashCode(): Int {
        return location.hashCode()
    }

    override fun toString(): String {
        return "GpsInfo(location=$location)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        location.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GpsInfo> {
        override fun createFromParcel(parcel: Parcel): GpsInfo {
            return GpsInfo(parcel)
        }

        override fun newArray(size: Int): Array<GpsInfo?> {
            return arrayOfNulls(size)
        }
    }
}
