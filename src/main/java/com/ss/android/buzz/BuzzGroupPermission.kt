/*
 * Holds per-post permission codes that Gson fills from numbered JSON keys and that move between
 * Android components as a Parcel of five ints. writeToParcel and CREATOR must use the same field
 * order, because the values are read back by position into the constructor.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class BuzzGroupPermission(
    @SerializedName("1")
    var commentPermission: Int = 1,
    @SerializedName("2")
    val sharePermission: Int = 1,
    @SerializedName("7")
    private val savePermission: Int = 1,
    @SerializedName("4")
    val viewPermission: Int = 1,
    @SerializedName("5")
    val showInNearby: Int = 1
) : Parcelable {

    /**
     * Each constructor default is 1, which equals PUBLIC.
     */
    companion object {
        const val PUBLIC = 1
        const val FANS = 2
        const val PRIVATE = 3
        const val DISABLED = 4
        const val FRIEND = 5

        @JvmField
        val CREATOR = object : Parcelable.Creator<BuzzGroupPermission> {
            override fun createFromParcel(source: Parcel): BuzzGroupPermission {
                // Reads in write order: comment, share, save, view, then showInNearby, matching
                // the constructor's parameter order.
                return BuzzGroupPermission(
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt()
                )
            }

            override fun newArray(size: Int): Array<out BuzzGroupPermission?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(commentPermission)
        parcel.writeInt(sharePermission)
        parcel.writeInt(savePermission)
        parcel.writeInt(viewPermission)
        parcel.writeInt(showInNearby)
    }
}
