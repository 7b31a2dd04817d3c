package com.ss.android.buzz.profile.data

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * BuzzProfile's "user_tags" object. Nothing in the program reads its fields, so it keeps none; it
 * parcels as nothing and reads back as a new instance.
 */
class Tag : Parcelable, Serializable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // no fields to write
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Tag> = object : Parcelable.Creator<Tag> {
            override fun createFromParcel(parcel: Parcel): Tag = Tag()
            override fun newArray(size: Int): Array<Tag?> = arrayOfNulls(size)
        }
    }
}
