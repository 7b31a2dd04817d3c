/*
 * Models a place with an id, name, address, optional avatar image and optional coordinates, mapped
 * from JSON. equals and hashCode use the same five fields and ignore avatar, so two items that
 * differ only in their image are equal and hash alike. Each nullable field is parceled behind a
 * 1/0 flag, and CREATOR reads the fields back in the same order.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PoiItem(
    @SerializedName("poi_id")
    val poiId: String = "",
    @SerializedName("poi_name")
    val poiName: String = "",
    @SerializedName("address")
    val address: String = "",
    @SerializedName("avatar")
    private val avatar: BzImage? = null,
    @SerializedName("latitude")
    val latitude: Double? = null,
    @SerializedName("longitude")
    val longitude: Double? = null
    ): Parcelable {
    /**
     * Identity is a shortcut; otherwise only another PoiItem can be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        } else if (other is PoiItem) {
            return poiId == other.poiId && poiName == other.poiName && address == other.address &&
                    latitude == other.latitude && longitude == other.longitude
        }
        return false
    }

    /**
     * Folds the fields equals compares with the factor 31, and a null coordinate contributes 0.
     * Adding a field to equals requires adding it here too.
     */
    override fun hashCode(): Int {
        var result = poiId.hashCode()
        result = 31 * result + poiName.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + (latitude?.hashCode() ?: 0)
        result = 31 * result + (longitude?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(poiId)
        parcel.writeString(poiName)
        parcel.writeString(address)
        // The avatar is written inline after a presence flag, as in ModifyInfo, so CREATOR must
        // use BzImage.CREATOR directly.
        avatar?.let { bzImage ->
            parcel.writeInt(1)
            bzImage.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        // The flag keeps a missing coordinate distinct from 0.0. A present latitude takes an int
        // plus a double in the parcel.
        latitude?.let { double ->
            parcel.writeInt(1)
            parcel.writeDouble(double)
        } ?: parcel.writeInt(0)
        longitude?.let { double ->
            parcel.writeInt(1)
            parcel.writeDouble(double)
        } ?: parcel.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PoiItem> {
            // Mirrors writeToParcel field by field; null strings read back as "".
            override fun createFromParcel(parcel: Parcel) = PoiItem(
                poiId = parcel.readString() ?: "",
                poiName = parcel.readString() ?: "",
                address = parcel.readString() ?: "",
                avatar = if (parcel.readInt() != 0) BzImage.CREATOR.createFromParcel(parcel) else null,
                latitude = if (parcel.readInt() != 0) parcel.readDouble() else null,
                longitude = if (parcel.readInt() != 0) parcel.readDouble() else null
            )

            override fun newArray(size: Int): Array<PoiItem?> = arrayOfNulls(size)
        }
    }
}
