/*
 * Carries a date and time, down to the minute, as five ints and makes it Parcelable. writeToParcel
 * writes year, month, day, hour and minute in that order, and the parcel constructor reads them
 * back in the same order, so both must change together.
 */
package com.ss.android.uilib.widge.wheel

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class TimeBean(
    val year: Int,
    val month: Int,
    val day: Int,
    val hour: Int,
    val minute: Int
) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())

    class TimeBeanCreator constructor() : Parcelable.Creator<TimeBean> {
        override fun createFromParcel(parcel: Parcel): TimeBean {
            return TimeBean(parcel)
        }

        override fun newArray(size: Int): Array<TimeBean?> {
            return arrayOfNulls(size)
        }

        fun currentTime() = Date(System.currentTimeMillis()).run {
            // Date's fields count years from 1900 and months from 0, so 1900 and 1 are added.
            TimeBean(year + 1900, month + 1, date, hours, minutes)
        }
 }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(year)
        parcel.writeInt(month)
        parcel.writeInt(day)
        parcel.writeInt(hour)
        parcel.writeInt(minute)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = TimeBeanCreator()//must init
    }
}
