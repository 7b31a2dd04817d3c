/*
 * Groups a league with its teams and ships them through a Parcel. The league is written as a
 * nested Parcelable and the teams as a typed list, and both are read back in that order using
 * FootballTeamItemModel.CREATOR.
 */
package com.ss.android.application.app.football.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FootballTeamListModel(
  @SerializedName("league") val league: FootballLeagueItemModel? = null,
  @SerializedName("items") val teamsList: List<FootballTeamItemModel>? = null
): Parcelable, Serializable {
  constructor(parcel: Parcel) : this(
      parcel.readParcelable(FootballLeagueItemModel::class.java.classLoader),
      parcel.createTypedArrayList(FootballTeamItemModel.CREATOR)) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeParcelable(league, flags)
      // A null teamsList is written as a null marker, so createTypedArrayList returns null instead
      // of an empty list.
      writeTypedList(teamsList)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<FootballTeamListModel> {
    override fun createFromParcel(parcel: Parcel) = FootballTeamListModel(parcel)

    override fun newArray(size: Int) = arrayOfNulls<FootballTeamListModel>(size)
  }
}
