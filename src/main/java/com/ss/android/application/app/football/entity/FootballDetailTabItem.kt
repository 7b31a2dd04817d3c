/*
 * Holds one tab of a football detail page. It is filled from JSON through the Gson names and
 * passed between Android components as a parcel, so the constructor and writeToParcel must use the
 * same field order.
 */
package com.ss.android.application.app.football.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FootballDetailTabItem(@SerializedName("id") val id: Int,
                                 @SerializedName("name") val name: String?,
                                 @SerializedName("url") val url: String?,
                                 @SerializedName("default_tab") val defaultTab: Boolean?) : Parcelable, Serializable {

  /**
   * Reads in the same order writeToParcel writes: an int, two strings, then the flag.
   */
  constructor(parcel: Parcel) : this(
      parcel.readInt(),
      parcel.readString(),
      parcel.readString(),
      parcel.readValue(Boolean::class.java.classLoader) as? Boolean) {
  }

  override fun writeToParcel(parcel: Parcel?, flags: Int) {
    parcel?.writeInt(id)
    parcel?.writeString(name)
    parcel?.writeString(url)
    // writeValue lets a null flag come back as null instead of false.
    parcel?.writeValue(defaultTab)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<FootballDetailTabItem> {
    override fun createFromParcel(parcel: Parcel): FootballDetailTabItem {

      return FootballDetailTabItem(parcel)
    }

    override fun newArray(size: Int): Array<FootballDetailTabItem?> {
      return arrayOfNulls(size)
    }
  }
}
