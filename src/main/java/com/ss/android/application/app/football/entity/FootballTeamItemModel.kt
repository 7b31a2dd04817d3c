/*
 * Holds one team or league entry parsed by Gson and passes between Android components as a
 * Parcelable. It can also turn itself into a SubscribeForum. itemType tells the two kinds apart:
 * isTeam checks for 2 and isLeague checks for 1. Each converter returns null unless the kind
 * matches and the id parses to a positive long. The parcel constructor reads fields back in the
 * same order that writeToParcel writes them.
 */
package com.ss.android.application.app.football.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.application.subscribe.model.SubscribeForum
import java.io.Serializable

data class FootballTeamItemModel(
  @SerializedName("id") val id: String? = null,
  @SerializedName("name") val name: String? = null,
  @SerializedName("short_name") val shortName: String? = null,
  @SerializedName("profile_image") val image: ProfileImageItem? = null,
  @SerializedName("subscribed") var hasSubscribe: Boolean = false,
  @SerializedName("follower_count") var followerCount: Int = 0,
  // item_type 1证明是联赛 2代表球队
  @SerializedName("item_type") val itemType: Int = 2
): Parcelable, Serializable {
  /**
   * This is not a constructor property, so it is never parcelled and takes no part in equals or
   * hashCode; after unparcelling it is false.
   */
  var hasUpdate: Boolean = false

  constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readParcelable(ProfileImageItem::class.java.classLoader),
      parcel.readValue(Boolean::class.java.classLoader) as Boolean,
      parcel.readValue(Int::class.java.classLoader) as Int,
      parcel.readValue(Int::class.java.classLoader) as Int) {
  }

  /**
   * The field order must match the parcel constructor. hasSubscribe and the ints go through
   * writeValue, so they are read back with readValue and cast.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeString(id)
      writeString(name)
      writeString(shortName)
      writeParcelable(image, flags)
      writeValue(hasSubscribe)
      writeValue(followerCount)
      writeValue(itemType)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  fun isTeam(): Boolean {
    return itemType == 2
  }

  fun isLeague(): Boolean {
    return itemType == 1
  }

  fun toSubscribeFootballTeamItem(): SubscribeForum? {
    // A null id or one like "abc" gives null here. "0" parses but then fails the positive check
    // below.
    val idItem = this.id?.toLongOrNull() ?: return null
    return if (idItem > 0 && isTeam()) {
      SubscribeForum(
          idItem,
          name,
          null,
          if (hasSubscribe) 1 else 0,
          followerCount,
          null,
          image?.getImage(),
          // entity type of a football team
          5
      )
    } else null
  }

  fun toSubscribeFootballLeagueItem(): SubscribeForum? {
    val idItem = this.id?.toLongOrNull() ?: return null
    return if (idItem > 0 && isLeague()) {
      SubscribeForum(
          idItem,
          name,
          null,
          if (hasSubscribe) 1 else 0,
          followerCount,
          null,
          image?.getImage(),
          // entity type of a football league
          4
      )
    } else null
  }

  companion object CREATOR : Parcelable.Creator<FootballTeamItemModel> {
    override fun createFromParcel(parcel: Parcel) = FootballTeamItemModel(parcel)

    override fun newArray(size: Int) = arrayOfNulls<FootballTeamItemModel>(size)
  }
}
