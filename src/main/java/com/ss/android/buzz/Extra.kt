/*
 * Wraps one integer mapped from the JSON key "only_featured" and carries it across a Parcel as a
 * single int.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Extra(@SerializedName("only_featured") private val onlyFeature: Int = 0) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This single int is the only value createFromParcel reads back, so the two must stay in step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(onlyFeature)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Extra> {
            override fun createFromParcel(parcel: Parcel): Extra {
                return Extra(parcel.readInt())
            }

            override fun newArray(size: Int): Array<Extra?> {
                return arrayOfNulls(size)
            }
        }
    }
}
