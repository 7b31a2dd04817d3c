/*
 * Wraps an international dialing code as a Parcelable value that prints with a leading plus, so 91
 * becomes "+91", and travels through a Parcel as a single int.
 */
package com.ss.android.buzz.login.common

import android.os.Parcel
import android.os.Parcelable

/**
 * Equality and hash use only the number, so CountryCode(91) equals INDIA_COUNTRY_CODE.
 */
class CountryCode(private val num: Int) : Parcelable {

    /**
     * Reads the one int that writeToParcel writes, so both sides must keep the same type.
     */
    constructor(parcel: Parcel) : this(parcel.readInt())

    override fun toString() = "+$num"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(num)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is CountryCode && num == other.num
    }

    override fun hashCode() = num

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcelable requires; it
     * also holds the shared India and China codes.
     */
    companion object CREATOR : Parcelable.Creator<CountryCode> {
        val INDIA_COUNTRY_CODE = CountryCode(91)
        val CHINA_COUNTRY_CODE = CountryCode(86)

        override fun createFromParcel(parcel: Parcel) = CountryCode(parcel)

        override fun newArray(size: Int) = arrayOfNulls<CountryCode>(size)
    }
}
