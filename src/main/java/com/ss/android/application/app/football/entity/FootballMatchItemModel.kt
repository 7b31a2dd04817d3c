/*
 * A match that Gson fills from the API's snake_case keys and that moves between components as a
 * Parcel. The parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.ss.android.application.app.football.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One match: its two teams (home first), state, score and start time. status and subscribed change
 * when the match starts or the user sets a reminder.
 */
class FootballMatchItemModel(@SerializedName("id") val id: String? = null,
                             @SerializedName("name") val name: String? = null,
                             @SerializedName("status") var status: Int = 0,
                             @SerializedName("subscribed") var subscribed: Boolean = false,
                             @SerializedName("teams") val teams: List<FootballTeamItemModel>? = null,
                             @SerializedName("match_result") val matchResult: FootballMatchResultModel? = null,
                             @SerializedName("start_time") val startTime: Long = 0L,
                             @SerializedName("sports_type") val sportsType: Int = 0) : Parcelable, Serializable {

  /**
   * Order mirrors writeToParcel: id, name, status, subscribed, teams, matchResult, startTime,
   * sportsType. Reordering either side shifts every later field.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString(),
      parcel.readInt(),
      parcel.readInt() != 0,
      parcel.createTypedArrayList(FootballTeamItemModel),
      parcel.readParcelable<FootballMatchResultModel>(FootballMatchResultModel::class.java.classLoader),
      parcel.readLong(),
      parcel.readInt())

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(name)
    parcel.writeInt(status)
    // Parcel has no boolean write here, so 1 or 0 is written and read back as != 0.
    parcel.writeInt(if (subscribed) 1 else 0)
    // Paired with createTypedArrayList on the read side.
    parcel.writeTypedList(teams)
    parcel.writeParcelable(matchResult, flags)
    parcel.writeLong(startTime)
    parcel.writeInt(sportsType)
  }

  override fun describeContents(): Int = 0

  /**
   * Android finds the creator through the static field named CREATOR, which this named companion
   * provides.
   */
  companion object CREATOR : Parcelable.Creator<FootballMatchItemModel> {
    override fun createFromParcel(parcel: Parcel): FootballMatchItemModel = FootballMatchItemModel(parcel)

    override fun newArray(size: Int): Array<FootballMatchItemModel?> = arrayOfNulls(size)
  }
}
