/*
 * Pairs a CountryCode with a local number string as a Parcelable value. Its text form is code,
 * hyphen, number, so CountryCode(91) with "12345" prints "+91-12345", and equality compares both
 * parts.
 */
package com.ss.android.buzz.login.common

import android.os.Parcel
import android.os.Parcelable

class PhoneNum(private var countryCode: CountryCode, private var number: String) : Parcelable {

    /**
     * Reads the code and then the number in writeToParcel's order; !! throws if either comes back
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(CountryCode::class.java.classLoader)!!,
        parcel.readString()!!
    )

    override fun toString() = countryCode.toString() + "-" + number

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(countryCode, flags)
        parcel.writeString(number)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is PhoneNum && countryCode == other.countryCode && number == other.number
    }

    override fun hashCode(): Int {
        var result = countryCode.hashCode()
        // Mixes both parts with a multiplier of 31, so values that are equal under equals hash
        // alike.
        result = 31 * result + number.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<PhoneNum> {
        /**
         * The default is +91 with an empty number, and its code equals INDIA_COUNTRY_CODE by
         * value.
         */
        fun getDefault() = PhoneNum(CountryCode(91), "")

        override fun createFromParcel(parcel: Parcel): PhoneNum {
            return PhoneNum(parcel)
        }

        override fun newArray(size: Int): Array<PhoneNum?> {
            return arrayOfNulls(size)
        }
    }
}
