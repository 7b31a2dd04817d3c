/*
 * Groups the tabs, league and match shown on one football feed card, plus a share link, and finds
 * which tab should open first. The card is filled from JSON and carried in parcels, which write
 * the tab list, league, match and share URL in that order. isLoading is left out, so a card
 * rebuilt from a parcel starts with it false.
 */
package com.ss.android.application.app.football.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FootballMatchFeedCardItemModel(@SerializedName("tabs") val tabs : List<FootballDetailTabItem>? = null,
                                          @SerializedName("league") val league : FootballLeagueItemModel?,
                                          @SerializedName("match") val match : FootballMatchItemModel? = null,
                                          @SerializedName("share_url") val shareUrl: String? = null,
                                          @Transient var isLoading : Boolean = false) : Parcelable, Serializable {

  constructor(parcel: Parcel) : this(
      parcel.createTypedArrayList(FootballDetailTabItem),
      parcel.readParcelable<FootballLeagueItemModel>(FootballLeagueItemModel::class.java.classLoader),
      parcel.readParcelable<FootballMatchItemModel>(FootballMatchItemModel::class.java.classLoader),
      parcel.readString()) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeTypedList(tabs)
    parcel.writeParcelable(league, flags)
    parcel.writeParcelable(match, flags)
    parcel.writeString(shareUrl)
  }

  override fun describeContents(): Int {
    return 0
  }

  // Index of the tab marked as default; -1 if none is marked, 0 if there are no tabs
  fun getDefaultTabPosition(): Int {
    var position = 0
    // For tabs [false, true] the loop returns 1; an empty list skips the loop and gives -1, and
    // only a null list falls through to 0.
    tabs?.let {
      for (tab in it) {
        if (tab.defaultTab == true) {
          return position
        }
        position += 1
      }
      return -1
    }
    return position
  }

  companion object CREATOR : Parcelable.Creator<FootballMatchFeedCardItemModel> {
    override fun createFromParcel(parcel: Parcel): FootballMatchFeedCardItemModel {
      return FootballMatchFeedCardItemModel(parcel)
    }

    override fun newArray(size: Int): Array<FootballMatchFeedCardItemModel?> {
      return arrayOfNulls(size)
    }
  }
}
