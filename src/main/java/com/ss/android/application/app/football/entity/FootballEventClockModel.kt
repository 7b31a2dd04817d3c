/*
 * Carries a match clock's three text fields from JSON and through parcels, writing and reading
 * them as three strings in the same order; all three default to null when absent.
 */
package com.ss.android.application.app.football.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FootballEventClockModel(@SerializedName("match_time") val matchTime: String? = null,
                              @SerializedName("stoppage_time") val stoppageTime: String? = null,
                              @SerializedName("stoppage_time_announced") val stoppageTimeAnnouned: String? = null)
  : Parcelable, Serializable {

  /**
   * The order matches writeToParcel: match time, stoppage time, then announced stoppage time.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString(),
      parcel.readString()) {

  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(matchTime)
    parcel.writeString(stoppageTime)
    // Every field is a nullable string, so a null survives the round trip as null.
    parcel.writeString(stoppageTimeAnnouned)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<FootballEventClockModel> {
    override fun createFromParcel(parcel: Parcel): FootballEventClockModel {
      return FootballEventClockModel(parcel)
    }

    override fun newArray(size: Int): Array<FootballEventClockModel?> {
      return arrayOfNulls(size)
    }
  }
}
