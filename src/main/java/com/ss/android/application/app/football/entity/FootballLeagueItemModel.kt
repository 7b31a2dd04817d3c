/*
 * Describes a football league with its follower count, subscription state and profile image, built
 * from JSON through the Gson names and parcelled field by field. The parcel constructor must read
 * exactly what writeToParcel writes, in the same order, including the nested ProfileImageItem.
 */
package com.ss.android.application.app.football.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FootballLeagueItemModel(@SerializedName("id") val id : String? = null,
                              @SerializedName("name") val name : String? = null,
                              @SerializedName("follower_count") var followerCount : Int = 0,
                              @SerializedName("subscribed") var hasSubscribe : Boolean? = null,
                              @SerializedName("profile_image") val image : ProfileImageItem? = null) : Parcelable, Serializable {

  constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString(),
      parcel.readInt(),
      parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
      parcel.readParcelable<ProfileImageItem>(ProfileImageItem::class.java.classLoader)) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(name)
    parcel.writeInt(followerCount)
    // Written with writeValue so that a null subscription state is read back as null, not false.
    parcel.writeValue(hasSubscribe)
    // A null image is written as a null parcelable, and the constructor's readParcelable gives
    // back null for it.
    parcel.writeParcelable(image, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<FootballLeagueItemModel> {
    override fun createFromParcel(parcel: Parcel): FootballLeagueItemModel {
      return FootballLeagueItemModel(parcel)
    }

    override fun newArray(size: Int): Array<FootballLeagueItemModel?> {
      return arrayOfNulls(size)
    }
  }
}
