/*
 * Holds one GPS fix (accuracy, altitude, altitude accuracy, latitude, longitude and timestamp)
 * with Gson JSON keys and Parcelable support. Latitude and longitude are required, and the other
 * four may be null. In the parcel, each nullable field is preceded by an int flag: 1 when a value
 * follows and 0 when it is absent. Latitude and longitude are written bare, so the secondary
 * constructor and writeToParcel must keep the same field order.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class LocationData(@SerializedName(value = "accuracy")private val accuracy: Int?,
                   @SerializedName(value = "altitude")private val altitude: Double?,
                   @SerializedName(value = "altitude_accurary")private val altitude_accurary: Double?,
                   @SerializedName(value = "latitude")private val latitude: Double, //纬度
                   @SerializedName(value = "longitude") private val longitude: Double, //经度
                   @SerializedName(value = "timestamp") private val timestamp: Double? // 时间戳
): Parcelable{
    /**
     * Each readInt condition consumes a presence flag before the optional value. For example, the
     * sequence 1, 5, 0, 0, lat, lon, 0 yields accuracy 5, and altitude, altitude accuracy and
     * timestamp all null.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0)parcel.readInt() else null,
        if (parcel.readInt() != 0)parcel.readDouble() else null,
        if (parcel.readInt() != 0)parcel.readDouble() else null,
        parcel.readDouble(),
        parcel.readDouble(),
        if (parcel.readInt() != 0)parcel.readDouble() else null) {
    }

    /**
     * Renders only the two required fields; latitude 1.5 and longitude 2.0 give "latitude:1.5,
     * longitude:2.0".
     */
    fun formatCoordinates() = "latitude:$latitude, longitude:$longitude"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocationData) return false

        if (accuracy != other.accuracy) return false
        // Casting to Any? compares the boxed Double values with equals, so two nulls match and a
        // null never matches a value.
        if ((altitude as Any?) != other.altitude) return false
        if ((altitude_accurary as Any?) != other.altitude_accurary) return false
        // compareTo treats NaN as equal to NaN and 0.0 as different from -0.0, unlike a plain ==
        // on primitives.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        if ((timestamp as Any?) != other.timestamp) return false

        return true
    }

    override fun hashCode(): Int {
        // Nulls contribute 0 and each step multiplies by 31, keeping hashCode consistent with
        // equals over all six fields.
        var result = accuracy?.hashCode() ?: 0
        result = 31 * result + (altitude?.hashCode() ?: 0)
        result = 31 * result + (altitude_accurary?.hashCode() ?: 0)
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + (timestamp?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LocationData(accuracy=$accuracy, altitude=$altitude, altitude_accurary=$altitude_accurary, latitude=$latitude, longitude=$longitude, timestamp=$timestamp)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (accuracy != null) {
            parcel.writeInt(1)
            parcel.writeInt(accuracy)
        } else {
            parcel.writeInt(0)
        }

        if (altitude != null) {
            parcel.writeInt(1)
            parcel.writeDouble(altitude)
        } else {
            parcel.writeInt(0)
        }

        if (altitude_accurary != null) {
            parcel.writeInt(1)
            parcel.writeDouble(altitude_accurary)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)

        if (timestamp != null) {
            parcel.writeInt(1)
            parcel.writeDouble(timestamp)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocationData> {
        override fun createFromParcel(parcel: Parcel): LocationData {
            return LocationData(parcel)
        }

        override fun newArray(size: Int): Array<LocationData?> {
            return arrayOfNulls(size)
        }
    }

}
