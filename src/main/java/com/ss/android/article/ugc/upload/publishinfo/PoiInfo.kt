/*
 * Describes a point of interest by id, name and address, and makes it Parcelable. The address is
 * marked @Transient, so Gson leaves it out of JSON. It is still written to and read from the
 * parcel, and it takes part in equals, hashCode and toString.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class PoiInfo(@SerializedName("id") private val id: String,
              @SerializedName("name") private val name: String,
              @Transient private val address: String
): Parcelable {
    /**
     * Reads the three strings in the order writeToParcel writes them. A null string in the parcel
     * makes the !! throw NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!) {
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PoiInfo) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (address != other.address) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + address.hashCode()
        return result
    }

    override fun toString(): String {
        return "PoiInfo(id=$id, name=$name, address=$address)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(address)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PoiInfo> {
        override fun createFromParcel(parcel: Parcel): PoiInfo {
            return PoiInfo(parcel)
        }

        override fun newArray(size: Int): Array<PoiInfo?> {
            return arrayOfNulls(size)
        }
    }


}
