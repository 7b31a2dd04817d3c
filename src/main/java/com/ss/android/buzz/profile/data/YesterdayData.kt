package com.ss.android.buzz.profile.data

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * BuzzProfile's "yesterday_post, yesterday_read and yesterday_interaction" object. Nothing in the program reads its fields, so it keeps none; it
 * parcels as nothing and reads back as a new instance.
 */
class YesterdayData : Parcelable, Serializable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // no fields to write
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<YesterdayData> = object : Parcelable.Creator<YesterdayData> {
            override fun createFromParcel(parcel: Parcel): YesterdayData = YesterdayData()
            override fun newArray(size: Int): Array<YesterdayData?> = arrayOfNulls(size)
        }
    }
}
