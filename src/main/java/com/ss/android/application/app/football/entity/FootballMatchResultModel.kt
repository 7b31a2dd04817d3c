/*
 * Two-number score that Gson reads from home_score and away_score and that a Parcel carries as two
 * ints.
 */
package com.ss.android.application.app.football.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Goals of the home and the away team of one match.
 */
class FootballMatchResultModel(@SerializedName("home_score") val homeScore: Int = 0,
                               @SerializedName("away_score") val awayScore: Int = 0) : Parcelable, Serializable {

  /**
   * Reads home then away, the order writeToParcel writes them.
   */
  constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt())

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(homeScore)
    parcel.writeInt(awayScore)
  }

  override fun describeContents(): Int = 0

  companion object CREATOR : Parcelable.Creator<FootballMatchResultModel> {
    override fun createFromParcel(parcel: Parcel): FootballMatchResultModel = FootballMatchResultModel(parcel)

    override fun newArray(size: Int): Array<FootballMatchResultModel?> = arrayOfNulls(size)
  }
}
